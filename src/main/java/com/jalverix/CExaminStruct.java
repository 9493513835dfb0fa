package com.jalverix;

/*
 * 考试题目结构体类
 */
//考试，保存题目的内容
class CExaminStruct
{
    //题号
    public int      m_iIndex;

    /**
     * Kept as an int, apart from the answer texts held in m_sAnswers.
     */
    public int      m_iCorrect;   //正确答案

    public String     m_sContent; //题目描述内容
    public String     m_sPicFile; //图片文件名

    //题目答案的描述
    public String[] m_sAnswers;

    //是否存在图片
    public boolean  m_bPicFile;

}
