package com.ralnetor.compostion.entity;

/**
 * Reply of the older history delete; only code and message are read.
 */
public class HistoryBase extends ErrorBase {
}
