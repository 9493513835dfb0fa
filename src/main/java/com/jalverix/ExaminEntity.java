/*
 * Holds the state of one practice session as a serializable bean, so it can travel between screens
 * inside a Bundle. The state is the question order as string ids, the answers for the mock exam,
 * the starting question, the mode code and the chosen chapter. The main screen fills one instance
 * and puts it into a Bundle under a fixed key.
 */
package com.jalverix;

import java.io.Serializable;

/**
 * 考试实体，包含所有数据变量
 */
public class ExaminEntity implements Serializable 
{

	private static final long serialVersionUID = 1L;

	// 随机题目列表
	private String[] questionSeq = null;
	// 考题提交答案，主要针对模拟考试而准备
	private String[] answerSeq = null;
	// 该考题，从第几题开始
	private Integer index = 1;
	//练习的枚举值,章节，顺序，模拟考试，错题，随机
	private Integer iType;
	
	//章节名称
	private String chaptname;
	//章节号
	private String chaptNumber;

	public String[] getQuestionSeq() {
		return questionSeq;
	}

	public void setQuestionSeq(String[] questionSeq) {
		this.questionSeq = questionSeq;
	}

	public String[] getAnswerSeq() {
		return answerSeq;
	}

	public void setAnswerSeq(String[] answerSeq) {
		this.answerSeq = answerSeq;
	}

	/**
	 * The index starts at 1, so question positions here count from 1; only ordered practice sets
	 * it from a saved position.
	 */
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Integer getIType() {
		return iType;
	}

	public void setIType(Integer type) {
		iType = type;
	}

	public String getChaptname() {
		return chaptname;
	}

	public void setChaptname(String chaptname) {
		this.chaptname = chaptname;
	}

	public String getChaptNumber() {
		return chaptNumber;
	}

	public void setChaptNumber(String chaptNumber) {
		this.chaptNumber = chaptNumber;
	}
}
