package com.ralnetor.compostion.entity;

/**
 * Code and message of the older replies, where 0 is success: the same fields as ErrorCode.
 */
public class ErrorBase extends ErrorCode {
}
