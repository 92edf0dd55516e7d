package com.ralnetor.compostion.entity;

/**
 * 结束应用程序
 *
 */
public class FinishApp {}
