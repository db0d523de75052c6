/*
 * Holds key=value settings read from an asset file by Commontools.getSysIni.
 */
package com.talterel.comm.objects;

import java.util.Properties;

/**
 * 随应用发布的系统配置(assets/sys.ini, key=value 格式)
 */
public class SysIni {

	public Properties values = new Properties();
}
