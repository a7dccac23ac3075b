package com.dravevik.loggsdk.analysis;

/**
 * 广告平台初始化时附带的信息；AnalysisManager 目前传 null，各平台从 meta-data 自己读取
 */
public class AnalysisInfo {
}
