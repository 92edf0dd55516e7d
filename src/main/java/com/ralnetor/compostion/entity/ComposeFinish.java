package com.ralnetor.compostion.entity;

/**
 * 批改成功
 *
 */
public class ComposeFinish {
}
