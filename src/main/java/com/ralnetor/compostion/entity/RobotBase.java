package com.ralnetor.compostion.entity;

import java.util.List;

/**
 * Extends com.norsario.scanner.model.ErrorCode, not the ErrorCode in this package that
 * ResultData uses.
 */
public class RobotBase extends com.norsario.scanner.model.ErrorCode {

    private List<RobotData> datas;

    public List<RobotData> getDatas() {
        return datas;
    }

    public void setDatas(List<RobotData> datas) {
        this.datas = datas;
    }
}
