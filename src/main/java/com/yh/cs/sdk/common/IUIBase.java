/*
 * The three steps that a screen built in code goes through: create its views, lay them out, and
 * register event handlers.
 */
package com.yh.cs.sdk.common;

/**
 * 代码构建界面的三个步骤：创建控件、布局绘制、绑定事件
 */
public interface IUIBase {
    void DrawUI();

    void initViews();

    void regEvents();
}
