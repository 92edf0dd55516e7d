package com.ralnetor.compostion.entity;

/**
 *修改文字
 *
 */
public class ModifySuccess {
}
