/*
 * Wraps a DataInputService so its database save runs on a separate thread, while the getters
 * report its progress to other threads.
 */
package com.jalverix.thread;

import android.app.Activity;

import com.jalverix.SQLite.DataInputService;

public class DbInitThread extends Thread 
{
	private DataInputService m_dataInput = null;

	public DbInitThread(Activity activity)
	{
		m_dataInput = new DataInputService(activity);
	}
	
	public boolean IsLoadDatabase()
	{
		return m_dataInput.IsLoadDatabase();
	}
	
	public int GetDatabaseCount()
	{
		return m_dataInput.GetDatabaseCount();
	}
	
	public int GetCurrentRecord()
	{
		return m_dataInput.GetCurrentRecord();
	}
	
	/**
	 * Runs on the new thread only after start(); calling run() directly saves on the caller's
	 * thread instead.
	 */
	public void run()
	{
		m_dataInput.SaveDataToDatabase();
	}
}
