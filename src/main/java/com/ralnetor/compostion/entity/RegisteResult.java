package com.ralnetor.compostion.entity;

/**
 * Reply of the older login by SMS code; only code and message are read.
 */
public class RegisteResult extends ErrorBase {
}
