package com.norveren.teabusiness.bean;

/**
 * 登录回复中的 AppHomeIndex 对象。应用只保存它，不读取其中任何字段。
 */
public class AppHomeIndexVo {
}
