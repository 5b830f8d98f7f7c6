/*
 * Panel animation phases, listed in the order the timeline reaches them, plus the callback fired
 * when a scan or boost pass ends.
 */
package com.galneto.ramcleaner.view;

public interface InstruPanelContract {

    enum PanelStatus {
        START, //开始
        RINGBANNERSHOW, //外圈刻度显现
        SCANSTATIC, //扫描刻度线条
        SCANCOLORCHANGE,//变化颜色
        SCANSIZECHANGE,//扫描大小的变化
        END,//扫描停止
        BOOST//冲刺
    }

    interface CompletionListener {

        void onScanFinished();

        void onBoostFinished();

    }

}
