package com.norsario.xueban.service;

/**
 * 定位服务：只作字段类型，未被创建或调用
 */
public class LocationService {
}
