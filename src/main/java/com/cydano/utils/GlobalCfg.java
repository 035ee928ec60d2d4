/*
 * Keeps sound and vibrate flags in one lazily created instance, saved as JSON in app.cfg in the
 * cfg folder. getInstance reads and parses the file on its first call, falling back to a fresh
 * object when the file is missing or does not parse; each setter stores its value and then
 * rewrites the whole file through saveSettings.
 */
package com.cydano.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class GlobalCfg {
	/**
	 * Once set, getInstance returns this without touching the file; if an exception stops loading
	 * first, it stays null, that call returns null and the next call tries again.
	 */
	private static GlobalCfg instance = null;
	public int getFlagSound() {
		return flagSound;
	}

	public int getFlagVibrate() {
		return flagVibrate;
	}
	
	/**
	 * Both flags default to 1, and Gson builds through the no-argument constructor, so a flag
	 * missing from the JSON keeps 1.
	 */
	int flagSound = 1;
	int flagVibrate = 1;
	public void setFlagSound(int nFlag) {
		flagSound = nFlag;
		Log.e("TEST", "setFlagSound: "+String.format("%d", nFlag));
		this.saveSettings();
	}
	
	public void setFlagVibrate(int nFlag) {
		flagVibrate = nFlag;
		Log.e("TEST", "setFlagVibrate: "+String.format("%d", nFlag));
		this.saveSettings();
	}
	
	/**
	 * 保存配置到文件中 ，方便使用时加载
	 */
	public void saveSettings() {
		// Gson writes only instance fields, so the static instance is left out and the file holds
		// just the two flags; failures are printed, not reported.
		FileWriter _FileWriter = null;
		PrintWriter _PrintWriter = null;
		try {
			String strFilePath = FileUtils.getApkFile("cfg/") + "app.cfg";
			if (strFilePath == "") {
				return;
			}
			
			File file = new File(strFilePath);
			// Deleting and recreating the file lets the append-mode writer below start from empty,
			// so the file ends up holding a single JSON object.
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			_FileWriter = new FileWriter(file, true);
			_PrintWriter = new PrintWriter(_FileWriter);

			Gson gson = new Gson();
			String strData = gson.toJson(this);
			_PrintWriter.write(strData);
			_PrintWriter.close();
			_FileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_PrintWriter != null) {
				_PrintWriter.close();
			}
			if (_FileWriter != null) {
				try {
					_FileWriter.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	public static GlobalCfg getInstance() {
		if (instance == null) {
			FileReader _FileReader = null;
			
			try {
				String strFilePath = FileUtils.getApkFile("cfg/") + "app.cfg";
				if (strFilePath == "") {
					return null;
				}
				
				File file = new File(strFilePath);
				if (!file.exists()) {
					GlobalCfg.instance = new GlobalCfg();
					return instance;
				}

				_FileReader = new FileReader(file);
				// Only the first read is taken, at most 1024 chars, so the config JSON must stay
				// within that size. An empty file reads -1 and gives the defaults.
				char[] buff = new char[1024];
				int nRead = _FileReader.read(buff);
				String strData = new String(buff,0,Math.max(nRead, 0));
				Log.e("TEST", "getInstance: "+strData);
				GlobalCfg.instance = JsonParse.getEntity(strData,
						GlobalCfg.class);
				if (GlobalCfg.instance == null) {
					GlobalCfg.instance = new GlobalCfg();
					return instance;
				}
				_FileReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (_FileReader != null) {
					try {
						_FileReader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return GlobalCfg.instance;
	}
	
}
