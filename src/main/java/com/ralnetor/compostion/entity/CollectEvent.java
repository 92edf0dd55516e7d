package com.ralnetor.compostion.entity;

/**
 * 收藏服务器端成功
 *
 */
public class CollectEvent {}
