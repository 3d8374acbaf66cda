package com.dalderen.liaopaopao;

import androidx.core.content.FileProvider;

/**
 * 给安装包等文件生成 content:// 地址，authority 为 com.dalderen.liaopaopao.AppsFileProvider
 */
public class AppsFileProvider extends FileProvider {
}
