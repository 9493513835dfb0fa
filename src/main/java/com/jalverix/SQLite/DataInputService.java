package com.jalverix.SQLite;

import android.app.Activity;

import com.jalverix.JalveRix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the bundled question text into the database, one row per record.
 */
public class DataInputService {
	
	private Activity activity = null;
	private DBAdapter dbadapter;

	public DataInputService(Activity act) {
		activity = act;
		dbadapter = new DBAdapter(activity);
		JalveRix.dbAdapter = dbadapter;

		// Resets progress; currentrecord counts inserted rows.
		DBAdapter.totalrecord = dbadapter.MAXRECORD;
		DBAdapter.currentrecord = 0;
	}

	public boolean IsLoadDatabase() {
		return dbadapter.isCreatedDatabase();
	}

	public int GetDatabaseCount() {
		return dbadapter.MAXRECORD;
	}

	public int GetCurrentRecord() {
		return DBAdapter.currentrecord;
	}

	public boolean SaveDataToDatabase() {
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(
					"/res/raw/question.txt");
			int i;
			// A record must fit in 2048 bytes, terminator included; a longer one throws and the
			// import returns false.
			byte[] tmpba = new byte[2048];
			int index = 0;
			boolean inflag = true;

			while (true) {
				i = is.read();
				// inflag makes sure the final record is stored even without a trailing '\r', and
				// stored only once; after a final line break there is no record left to store.
				if (i == -1 && (!inflag || index == 0)) {
					is.close();
					return true;
				}

				// '\n' is skipped; '\r' or end of stream closes a record
				if (i == '\n')
					continue;

				if (i == '\r' || i == -1) {
					tmpba[index] = '\0';
					index++;
					// Decodes the record's bytes, without the '\0' after them.
					String tmps = new String(tmpba, 0, index - 1, "gb2312");
					// Needs at least 8 '|' fields, or indexing throws.
					String[] tmparray = tmps.split("\\|");

					QuestionBean question = new QuestionBean();

					question.setID(0);
					question.setQuestion(tmparray[0]);
					question.setAns1(tmparray[1]);
					question.setAns2(tmparray[2]);
					question.setAns3(tmparray[3]);
					question.setAns4(tmparray[4]);
					question.setAnsOk(tmparray[5]);
					question.setFileUrl(tmparray[6]);
					question.setZhangJie(tmparray[7]);
					question.setMastery("0");
					question.setAnsTotal("0");
					question.setAnsError("0");
					question.setAnsLianxuOk("0");

					dbadapter.insert(question);

					DBAdapter.currentrecord++;
					// Clears the used bytes.
					for (int k = 0; k <= index; k++) {
						tmpba[k] = 0;
					}
					index = 0;
					
					if (i == -1)
						inflag = false;
				} else {
					tmpba[index] = (byte) i;
					index++;
				}
			}

		} catch (Exception e) {
			// Rows inserted before the failure stay in the table.
			e.printStackTrace();
			try {
				if (is != null)
					is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			return false;
		}
	}

}
