/*
 * Shows one quiz question at a time, loaded through JalveRix.dbAdapter, with up to four
 * radio-button choices, and moves between questions via buttons, the options menu or a horizontal
 * swipe. The current position lives in the ExaminEntity (a 1-based index plus question and answer
 * sequences), and each move stores the entity back into the intent bundle. GetExaminByID turns
 * that position into a QuestionBean held in the question field and a CExaminStruct that
 * ShowExaminDetail renders. onCheckedChanged grades a choice and bumps counters on the bean. Every
 * navigation path first writes the pending bean back with dbAdapter.update, before GetExaminByID
 * replaces it.
 */
package com.jalverix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalverix.SQLite.DBAdapter;
import com.jalverix.SQLite.QuestionBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Implements both listener interfaces, so one instance handles the button clicks and the radio
 * selections.
 */
public class ViewSingleExamin extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Screen width in pixels, used as the slide-in distance for the question animations and to
	 * derive the swipe threshold.
	 */
	private int				 		m_iFrameWidth;
	/**
	 * X position recorded on ACTION_DOWN and subtracted from the ACTION_UP position to get the
	 * swipe distance.
	 */
	private int				 		m_iTouchDownX;
	/**
	 * Minimum horizontal travel for a swipe, one fifth of the width; a 1080 px screen gives 216
	 * px.
	 */
	private int				 		m_iMinLengthX;

	/**
	 * Database id of the shown question: the position itself in mode 1, otherwise the id looked up
	 * from the entity's question sequence.
	 */
	private int				 		m_iCurrentID = 1;
	/**
	 * Mode code from the entity; it stays 1 when no entity arrives, 4 adds a chapter header and 5
	 * is the scored exam with answer tracking.
	 */
	private int				 		m_iType = 1;
	private String				 	m_chaptName = null;

	/**
	 * Render model of the current question, read again by the answer button and onCheckedChanged
	 * to find the correct option.
	 */
	private CExaminStruct  			m_Examin = null;
	private TextView 				m_ExaminContent = null;
	private TextView 				m_ExaminTime = null;

	private ImageView 				m_Picture = null;

	private RadioGroup 				m_SelGroup = null;
	/**
	 * Indexes 0 to 3 match the answer array, so a 1-based correct number n maps to element n-1.
	 */
	private RadioButton[] 			m_Select = null;

	private Button 					m_btnPrev = null;
	private Button 				    m_btnNext = null;
	private Button                  m_btnAnswer = null;
	private Button 				    m_btnBack = null;

	/**
	 * Row being shown, whose counters onCheckedChanged mutates; it is saved and set to null before
	 * each navigation so the next load starts fresh.
	 */
	private QuestionBean            question = null;
	private ExaminEntity            entity = null;
	/**
	 * Bundle taken from the intent; the entity is re-put into it after every move so it holds the
	 * current position.
	 */
	private Bundle                  extras = null;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singleexaminres);

        m_ExaminTime = findViewById(R.id.ExaminTimeID);
        m_ExaminContent = findViewById(R.id.ExaminContentID);
        m_Picture = findViewById(R.id.ImageViewPicture);

        m_SelGroup = findViewById(R.id.RadioGroup01);
        m_SelGroup.setOnCheckedChangeListener(this);

        m_Select = new RadioButton[4];
        m_Select[0] = findViewById(R.id.RadioBtnSelA);
        m_Select[1] = findViewById(R.id.RadioBtnSelB);
        m_Select[2] = findViewById(R.id.RadioBtnSelC);
        m_Select[3] = findViewById(R.id.RadioBtnSelD);

        // 添加上一个按钮事件
        m_btnPrev = findViewById(R.id.widgetBtnPrev);
        m_btnPrev.setOnClickListener(this);
        //添加下一个按钮事件
        m_btnNext = findViewById(R.id.widgetBtnNext);
        m_btnNext.setOnClickListener(this);
        //添加显示答案按钮事件
        m_btnAnswer = findViewById(R.id.widgetBtnAnsw);
        m_btnAnswer.setOnClickListener(this);
        //添加返回按钮事件
        m_btnBack = findViewById(R.id.widgetBtnBack);
        m_btnBack.setOnClickListener(this);

        // Must run after the views are bound, because it writes to m_ExaminTime and m_btnAnswer.
        InitExaminData();
    }

    private void InitExaminData(){
    	//获得是从哪个viewer转进来的
    	extras = getIntent().getBundleExtra("bunndle");
       	if(extras!=null){
       	   Serializable serial = extras.getSerializable("com.jalverix.ExaminEntity");
            if (serial!=null) 
            {
         	       entity = (ExaminEntity)serial;
         	       if(entity.getIType()==4){//从章节联系转进来的
         	    	   m_chaptName = entity.getChaptname();
         	       }
         	       // When the bundle carries no entity, m_iType keeps its default of 1.
         	       m_iType = entity.getIType();
            } 
       	}
       	// Exam mode starts the correct-count header at zero and disables the show-answer button.
       	if(m_iType==5){
       		m_ExaminTime.setText("正确题数：【0】");
       		m_btnAnswer.setEnabled(false);
       	}else if(m_iType == 4){
       		m_ExaminTime.setText("章节："+m_chaptName);
       	}else{
       		// Other modes hide the header by clearing its text and giving it zero height.
       		m_ExaminTime.setText(null);  
       		m_ExaminTime.setHeight(0);
       		m_btnAnswer.setEnabled(true);
       	}
        //添加题目
    	m_Examin = GetExaminByID(entity.getIndex());
    	ShowExaminDetail(m_Examin);

    	DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.m_iFrameWidth = dm.widthPixels;
        this.m_iTouchDownX = 0;
        this.m_iMinLengthX = m_iFrameWidth/5;
    }
    
    /**
     * Saves the pending question before handling any button, so counts from the current question
     * are stored before the next load replaces the field.
     */
    public void onClick(View v) {
    	if(question!=null){
    		//先保存上一道题的情况
    		JalveRix.dbAdapter.update(question);
    		question = null;
    	}
        switch(v.getId()){
        case R.id.widgetBtnBack:
        	question = null;
        	finish();
        	break;
        case R.id.widgetBtnAnsw:
           	// Because the question was saved and cleared above, this check reaches
           	// onCheckedChanged with question null, so it changes no counters. With m_iCorrect 3 it
           	// checks m_Select[2].
           	m_Select[m_Examin.m_iCorrect-1].setChecked(true);
           	//添加振动动画效果
        	View rdoView = this.findViewById(m_Select[m_Examin.m_iCorrect-1].getId());
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            rdoView.startAnimation(shake);
        	break;
        case R.id.widgetBtnNext:
        	ShowNextExamin();
        	break;
        case R.id.widgetBtnPrev:
        	ShowPrevExamin();
        	break;
        }
    }

    /**
     * Codes outside 1 to 5 get the same label as 1.
     */
    String GetTypeString(int iType){
		String s = "";
		switch(iType){
		case 1:
			s = "顺序练习"; break;
		case 2:
			s = "随机练习"; break;
		case 3:	
			s = "加强练习"; break;		
		case 4:
			s = "章节练习"; break;
		case 5:	
			s = "模拟考试"; break;
		default:
			s = "顺序练习"; break;			
		}
		return s;
	}
    
    /**
     * A null argument leaves the screen untouched. Hidden options use INVISIBLE, so they keep
     * their layout space.
     */
    public void ShowExaminDetail(CExaminStruct cExamin){
		if (cExamin!=null){
			//标题
			String szTitle = GetTypeString(m_iType)+"  "+"第【"+String.valueOf(cExamin.m_iIndex)+"】题";
			setTitle(szTitle);
			m_ExaminContent.setText(cExamin.m_sContent);
			
			if(cExamin.m_bPicFile){
				// The picture path is loaded as a class resource; the stream is closed only after
				// decodeStream has read it.
				InputStream is =  this.getClass().getResourceAsStream(cExamin.m_sPicFile);
				Bitmap  bmp =  BitmapFactory.decodeStream(is);
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				m_Picture.setImageBitmap(bmp);
				m_Picture.setVisibility(View.VISIBLE);
			}else{
				m_Picture.setImageDrawable(null);
				m_Picture.setVisibility(View.INVISIBLE);
			}
			//答案情况
			m_SelGroup.clearCheck();
			m_Select[0].setText(cExamin.m_sAnswers[0]);
			m_Select[1].setText(cExamin.m_sAnswers[1]);
			
			// GetExaminByID builds either a two- or a four-element array, so these checks pick
			// between those shapes.
			if (cExamin.m_sAnswers.length>2){
				m_Select[2].setText(cExamin.m_sAnswers[2]);
				m_Select[2].setVisibility(View.VISIBLE);
			}else{
				m_Select[2].setText(null);
				m_Select[2].setVisibility(View.INVISIBLE);
			}
			
			if (cExamin.m_sAnswers.length>3){
				m_Select[3].setText(cExamin.m_sAnswers[3]);
				m_Select[3].setVisibility(View.VISIBLE);
			}else{
				m_Select[3].setText(null);
				m_Select[3].setVisibility(View.INVISIBLE);
			}
			
			// On the last exam question the Next button is relabelled; pressing it reaches
			// getExaminResult through ShowNextExamin.
			if(m_iType==5&&entity.getIndex()==entity.getQuestionSeq().length){
				m_btnNext.setText("成绩");
			}else{
				m_btnNext.setText("下一题");
			}
		}
	}

    /**
     * Has the side effect of setting question, which callers later save. If the query returns
     * null, a struct with default fields is returned.
     */
    public CExaminStruct GetExaminByID(int iID){
		CExaminStruct examin = new CExaminStruct();
		if(m_iType!=1){
			// The sequence holds ids as strings and is 0-based: position 3 reads element 2, and if
			// that is "57" row 57 is queried.
			m_iCurrentID = Integer.valueOf(entity.getQuestionSeq()[iID-1]);
		}else{
			m_iCurrentID = iID;
		}
		question = JalveRix.dbAdapter.query(m_iCurrentID);
		if(question!=null){
			 examin.m_iIndex = entity.getIndex();
			 examin.m_sContent = question.getQuestion();
			 if (question.getFileUrl()!=null&&question.getFileUrl().length()>0){
				 examin.m_bPicFile = true;
				 examin.m_sPicFile = question.getFileUrl();
			 }else{
				 examin.m_bPicFile = false;
			 }
			 
			 // A blank third answer yields a two-choice question; otherwise all four answers are
			 // used, the fourth whether blank or not.
			 if(question.getAns3()==null||question.getAns3().trim().length()<=0){
				 examin.m_sAnswers = new String[]{question.getAns1(),question.getAns2()};  
			 }else{
				 examin.m_sAnswers = new String[]{question.getAns1(),question.getAns2(),question.getAns3(),question.getAns4()};
			 }
			 if (question.getAnsOk()!=null){
				 examin.m_iCorrect = Integer.valueOf(question.getAnsOk());
			 }
		}
		return examin;
    }

	/**
	 * Restores the plain option texts so marks from an earlier pick vanish, then grades the new
	 * pick.
	 */
	public void onCheckedChanged(RadioGroup group, int iCheckID) {
		 RadioButton selRdoBtn = findViewById(iCheckID);
		 if (selRdoBtn!=null&&selRdoBtn.isChecked()){
			 int i;
			 for(i=0; i<m_Examin.m_sAnswers.length; i++){
				 m_Select[i].setText(m_Examin.m_sAnswers[i]);
			 }
			 // Counters are stored as strings, so each is parsed, incremented and written back.
			 if(question!=null)
				question.setAnsTotal(String.valueOf(Integer.valueOf(question.getAnsTotal()).intValue()+1));
			 if (iCheckID == m_Select[m_Examin.m_iCorrect-1].getId()){
				selRdoBtn.setText(selRdoBtn.getText() +  "  √");
				if(question!=null)
					question.setAnsLianxuOk(String.valueOf(Integer.valueOf(question.getAnsLianxuOk()).intValue()+1));
				if (m_iType == 5){
					// Only an entry still "0" is overwritten, so in exam mode the first answer to
					// a question decides T or F and later picks change nothing.
					if(entity.getAnswerSeq()[entity.getIndex()-1].equals("0"))
						entity.getAnswerSeq()[entity.getIndex()-1] = "T";
				}
			 }else{
				selRdoBtn.setText(selRdoBtn.getText() + "  ×");
				if(question!=null)
					question.setAnsError(String.valueOf(Integer.valueOf(question.getAnsError()).intValue()+1));
				if (m_iType == 5){
					if(entity.getAnswerSeq()[entity.getIndex()-1].equals("0"))
						entity.getAnswerSeq()[entity.getIndex()-1] = "F";
				}
			 }
			 if (m_iType == 5){
				 int iCount=0;
				 // Counts the T entries among the first 100 answer slots to refresh the header.
				 for (i=0;i<100;i++){
					if(entity.getAnswerSeq()[i].equals("T")) iCount++;
				 }
				 m_ExaminTime.setText("正确题数：【"+iCount+"】");
			 }
		 }
	}
	
	/**
	 * Menu item ids reuse the button ids, so onOptionsItemSelected can mirror onClick.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.examinmenu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(question!=null){
    		//先保存上一道题的情况
    		JalveRix.dbAdapter.update(question);
    		question = null;
    	}
		switch(item.getItemId()){
		 case R.id.widgetBtnBack:
			if (m_iType==1){
				// Leaving from the menu in mode 1 stores the current position under seqNumber.
				JalveRix.dbAdapter.updateParamByName("seqNumber",String.valueOf(entity.getIndex()));
			}
			question = null;
			ViewSingleExamin.this.finish();
			break;
		 case R.id.widgetBtnAnsw:
			 // The menu reveal is blocked in exam mode, matching the disabled button.
			 if(m_iType!=5){
		           	m_Select[m_Examin.m_iCorrect-1].setChecked(true);
		           	//添加振动动画效果
		        	View rdoView = this.findViewById(m_Select[m_Examin.m_iCorrect-1].getId());
		            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		            rdoView.startAnimation(shake);
			 }
			 break;
		 case R.id.widgetBtnNext:
			 ShowNextExamin();
			 break;
		 case R.id.widgetBtnPrev:
			 ShowPrevExamin();
			 break;
		case R.id.widgetmenutofirst:
			ShowFirstExamin();
			break;
		 }
		return true;
	}
    //添加响应touch事件监听
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	m_iTouchDownX = (int)event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        	int iMoveX = (int)event.getX() - m_iTouchDownX;
        	if(question!=null){
        		//先保存上一道题的情况
        		JalveRix.dbAdapter.update(question);
        		question = null;
        	}
        	// A distance equal to the threshold triggers nothing.
        	if (Math.abs(iMoveX) > m_iMinLengthX&&iMoveX>0){
        		ShowPrevExamin();
        	}else if (Math.abs(iMoveX) > m_iMinLengthX&&iMoveX<0){
        		ShowNextExamin();
        	}
        }
        return super.onTouchEvent(event);
    }
    /**
     * Does nothing at position 1. The new content slides in from the left edge over 200 ms.
     */
    private void ShowPrevExamin(){
    	if (entity.getIndex()>1){
           entity.setIndex(entity.getIndex()-1);
           extras.remove("com.jalverix.ExaminEntity");
           extras.putSerializable("com.jalverix.ExaminEntity", entity);
      	   m_Examin = GetExaminByID(entity.getIndex());
      	   if (m_iType==1){
      		 JalveRix.dbAdapter.updateParamByName("seqNumber",String.valueOf(entity.getIndex()));//更新顺序练习进度
      	   }
      	   ShowExaminDetail(m_Examin);
      	   Animation anim2 = new TranslateAnimation(-m_iFrameWidth,0,0,0);
           anim2.setDuration(200);
           findViewById(R.id.ExaminContentID).startAnimation(anim2);
           findViewById(R.id.ImageViewPicture).startAnimation(anim2);
           findViewById(R.id.RadioGroup01).startAnimation(anim2);
       }
    }
  //显示下一题
    private void ShowNextExamin(){
    	if(m_iType != 1){
    		if (entity.getIndex()<entity.getQuestionSeq().length){
    			 entity.setIndex(entity.getIndex()+1);
    		}else
    		{
    			if(m_iType==5){
    				//计算成绩并提示
    				getExaminResult();
    			}
    			return;
    		}
    	}else{
    		if (entity.getIndex()<DBAdapter.totalrecord){
    			 entity.setIndex(entity.getIndex()+1);
    		}else
    		{
    			return;
    		}
    	}
       	 extras.remove("com.jalverix.ExaminEntity");
         extras.putSerializable("com.jalverix.ExaminEntity", entity);
         if (m_iType==1){
   		    JalveRix.dbAdapter.updateParamByName("seqNumber",String.valueOf(entity.getIndex()));//更新顺序练习进度
		  }
    	 m_Examin = GetExaminByID(entity.getIndex());
    	 ShowExaminDetail(m_Examin);
    	 // Starting at +width makes the content enter from the right.
    	 Animation anim2 = new TranslateAnimation(m_iFrameWidth,0,0,0);
         anim2.setDuration(200);
         findViewById(R.id.ExaminContentID).startAnimation(anim2);
         findViewById(R.id.ImageViewPicture).startAnimation(anim2);
         findViewById(R.id.RadioGroup01).startAnimation(anim2);
     }
    /**
     * Jumps to position 1 without a bounds check and animates like a backward move.
     */
    private void ShowFirstExamin(){
    	entity.setIndex(1);
       	 extras.remove("com.jalverix.ExaminEntity");
         extras.putSerializable("com.jalverix.ExaminEntity", entity);
         if (m_iType==1){
   		    JalveRix.dbAdapter.updateParamByName("seqNumber",String.valueOf(entity.getIndex()));//更新顺序练习进度
		  }
    	 m_Examin = GetExaminByID(entity.getIndex());
    	 ShowExaminDetail(m_Examin);
    	 Animation anim2 = new TranslateAnimation(-m_iFrameWidth,0,0,0);
         anim2.setDuration(200);
         findViewById(R.id.ExaminContentID).startAnimation(anim2);
         findViewById(R.id.ImageViewPicture).startAnimation(anim2);
         findViewById(R.id.RadioGroup01).startAnimation(anim2);
     }
    
    /**
     * Tallies the first 100 answer slots: each non-"0" entry counts as answered, T as correct and
     * anything else as wrong. For T, F, T and the rest "0", it shows correct 2, wrong 1, total 3.
     */
    private void getExaminResult(){
		int iCount=0;
		int iTrue=0;
		int iFalse=0;
		for (int i=0;i<100;i++){
			if(!entity.getAnswerSeq()[i].equals("0")){
				iCount++;
				if(entity.getAnswerSeq()[i].equals("T")) iTrue++;
				else iFalse++;
			}
		}
		StringBuffer content = new StringBuffer(); 
		content.append("考试结果：\n正确：");
		content.append(iTrue);
		content.append("\n错误：");
		content.append(iFalse);
		content.append("\n合计：");
		content.append(iCount);
		ShowToast(content);
	}
    
    /**
     * Long-duration toast, used for the exam result.
     */
    public void ShowToast(CharSequence content){
    	Toast.makeText(this, content,Toast.LENGTH_LONG).show();
    }
}
