/*
 * Holds one question row as it moves between the question table and the rest of the app: an int
 * id, then strings for the question, four options, the answer value, a file path, a group value
 * and four counters. Accessors only store and return fields, with no checks.
 */
package com.jalverix.SQLite;

public class QuestionBean {
	
	public QuestionBean()
	{
		
	}
		
	/**
	 * Zero for beans built from the import file; DBAdapter.insert ignores it, and DBAdapter.update
	 * uses it to pick the row.
	 */
	private int ID;	
	private String Question;	
	private String Ans1;	
	private String Ans2;	
	private String Ans3;	
	private String Ans4;
	private String AnsOk;	
	private String FileUrl;	
	private String ZhangJie;	
	private String Mastery;	
	private String AnsTotal;
	/**
	 * DBAdapter compares this with '0' and casts it to an integer when it lists errored questions.
	 */
	private String AnsError;	
	private String AnsLianxuOk;
	
	public int getID() { return ID;	}
	public void setID(int id) {	ID = id; }
	public String getQuestion() { return Question; }
	public void setQuestion(String question) { Question = question;}	
	public String getAns1() { return Ans1; }
	public void setAns1(String ans1) { Ans1 = ans1;	}	
	public String getAns2() { return Ans2; }
	public void setAns2(String ans2) { Ans2 = ans2;	}
	public String getAns3() { return Ans3; }
	public void setAns3(String ans3) { Ans3 = ans3;	}
	public String getAns4() { return Ans4; }
	public void setAns4(String ans4) { Ans4 = ans4;	}
	public String getAnsOk() { return AnsOk; }
	public void setAnsOk(String ansok) { AnsOk = ansok;	}
	public String getFileUrl() { return FileUrl; }
	public void setFileUrl(String fileurl) { FileUrl = fileurl;	}
	public String getZhangJie() { return ZhangJie; }
	public void setZhangJie(String zhangjie) { ZhangJie = zhangjie;	}
	public String getMastery() { return Mastery; }
	public void setMastery(String mastery) { Mastery = mastery;	}
	public String getAnsTotal() { return AnsTotal; }
	public void setAnsTotal(String anstotal) { AnsTotal = anstotal;	}
	public String getAnsError() { return AnsError; }
	public void setAnsError(String anserror) { AnsError = anserror;	}
	public String getAnsLianxuOk() { return AnsLianxuOk; }
	public void setAnsLianxuOk(String anslianxuok) { AnsLianxuOk = anslianxuok;	}
}
