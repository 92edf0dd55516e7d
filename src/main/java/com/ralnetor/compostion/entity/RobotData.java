package com.ralnetor.compostion.entity;

/**
 * Element type of RobotBase's list; nothing reads it.
 */
public class RobotData {
}
