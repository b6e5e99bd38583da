package org.pentaho.di.trans.steps.codeextend.module;

/**
 * @description: 自定义代码数据模块（如DemoService）的基类
 */
public class CodeExtendDefault {
}
