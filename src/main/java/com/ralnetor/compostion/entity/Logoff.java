package com.ralnetor.compostion.entity;

/**
 * 退出登录
 *
 */
public class Logoff {}
