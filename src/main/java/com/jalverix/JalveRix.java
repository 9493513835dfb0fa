/*
 * Main menu screen. Each button, and the matching options-menu item, picks a practice mode by
 * code: 1 ordered, 2 random, 3 wrong-answer drill, 4 chapter, 5 mock exam. getQuestions fills the
 * one shared ExaminEntity with a question order from the static dbAdapter, and the entity is then
 * sent to the question screen in a Bundle. Chapter practice first opens a chapter picker and
 * carries on in onActivityResult. On the first run a background thread loads the question bank
 * while a second thread checks its progress every 200 ms and posts to a Handler that updates and
 * closes the progress dialog.
 */
package com.jalverix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalverix.SQLite.DBAdapter;
import com.jalverix.thread.DbInitThread;

/**
 * 主程序视图界面显示
 */
public class JalveRix extends Activity implements View.OnClickListener,Runnable  {
	
	/** 题目条目实体 */
	private ExaminEntity entity = new ExaminEntity();
	
	/**界面句柄参数，题目显示画面*/
	private Intent m_ExaminView;
	
	/** 题库类型按钮 */
	private RadioButton m_RadioTypeB;
	private RadioButton m_RadioTypeC;

    /**按钮句柄*/
    private Button m_btnOrder;//顺序练习
    private Button m_btnRandom;//随机练习
    private Button m_btnStrong;//强化训练
    private Button m_btnChapt;//章节练习
    private Button m_btnExamin;//模拟考试
    private Button m_btnExit;//退出程序
    
    /**数据库加载进度条处理对话框*/
    private ProgressDialog m_progressDlg;
    
    /**加载数据库句柄*/
    private DbInitThread m_dbInitThread;
    
    /**数据库管理*/
    public static DBAdapter dbAdapter = null;
    
    /**
     * Request code that onActivityResult matches to tell that a result came from the chapter
     * picker.
     */
    static final int REQUEST_CHAPTCODE = 0x120;//监听章节视图

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setTitle("驾照考试助手");
        
        m_RadioTypeB = findViewById(R.id.widgetTypeB);
        m_RadioTypeC = findViewById(R.id.widgetTypeC);

        m_btnOrder = findViewById(R.id.widgetBtnOrder);
        m_btnOrder.setOnClickListener(this);
        m_btnRandom = findViewById(R.id.widgetBtnRandom);
        m_btnRandom.setOnClickListener(this);
        m_btnStrong = findViewById(R.id.widgetBtnStrong);
        m_btnStrong.setOnClickListener(this);
        m_btnChapt = findViewById(R.id.widgetBtnChapt);
        m_btnChapt.setOnClickListener(this);
        m_btnExamin = findViewById(R.id.widgetBtnExamin);
        m_btnExamin.setOnClickListener(this);
        m_btnExit = findViewById(R.id.widgetBtnExit);
        m_btnExit.setOnClickListener(this);
                
        // One intent is created here and reused for every launch; each launch replaces its
        // "bunndle" extra before starting it.
        m_ExaminView = new Intent();
        /* 指定startActivity要启动的类别 */
        m_ExaminView.setClass(JalveRix.this, ViewSingleExamin.class);
        
        //加载题库
        this.LoadDatabase();
        
    }
    
    /**
     * 监听按钮事件
     */
    @Override
    public void onClick(View v) {
    	
    	//判断按钮并从选项里获取数据
        switch (v.getId())
        {
    		case R.id.widgetBtnExit://退出
    			finish();
    			break;
    			
            case R.id.widgetBtnExamin://模拟考试
            	// The second argument is the mode code that is passed on to getQuestions.
            	ShowExaminView(1, 5);
                break;

            case R.id.widgetBtnChapt://章节练习

                Intent ChaptView = new Intent();
                /* 指定startActivity要启动的类别 */
                ChaptView.setClass(JalveRix.this, SelChapt.class);

                // Nothing starts here; the picker's result comes back through onActivityResult
                // with REQUEST_CHAPTCODE.
                this.startActivityForResult(ChaptView, REQUEST_CHAPTCODE);
                break;
            
            case R.id.widgetBtnStrong://强化训练
            	ShowExaminView(1, 3);
            	break;
            	
            case R.id.widgetBtnRandom://随机抽验
            	ShowExaminView(1, 2);
            	break;

            case R.id.widgetBtnOrder://顺序练习
            	ShowExaminView(1, 1); 
                break;
            default:
            	break;

        } //end of switch (v.getId())
    }

    /**
     * 启动显示题目画面
     * 
     * @param iIndex
     * @param iType
     */
    public void ShowExaminView(int iIndex, int iType)
	{
		//初始化随机数据，题目条目
		this.getQuestions(iType,null,null);
		
		//模拟考试，选项初始化为0
		if (iType == 5) {
			// The mock exam gets 100 answer slots, each "0" until an answer is chosen.
			String[] tempArray = new String[100];
			for (int i =0; i < 100; i++) {
				tempArray[i] = "0";
			}
			entity.setAnswerSeq(tempArray);
		} else {
			// Other modes clear any answers kept from an earlier mock exam, because the entity is
			// shared between launches.
			entity.setAnswerSeq(null);
		}
		Bundle bundle = new Bundle();  
		// The key "com.jalverix.ExaminEntity" and the extra name "bunndle" must match,
		// character for character, what the receiving screen reads.
		bundle.putSerializable("com.jalverix.ExaminEntity", entity);  
		
		//启动题目显示功能输画面
        m_ExaminView.putExtra("bunndle", bundle);//意图加上传递的实体数据
        // The entity was just filled by getQuestions, so the question screen gets its current
        // state.
        startActivity(m_ExaminView);
	}

    /**
     * 获取题库类型
     * 
     * @return 0为B2，1为C1，未选择为-1
     */
    public int GetExaminType ()
	{
    	// B is checked first, so if both buttons were checked the result would be 0 (B2).
    	if (m_RadioTypeB.isChecked()) {
    		return 0;
    	} 
    	if (m_RadioTypeC.isChecked()) {
    		return 1;
    	}
    	return -1; 
	}
	
	/**
     * 监听视图跳转后的回调事件
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		/**章节练习界面的返回结果为-1则显示例题*/
        if (requestCode == REQUEST_CHAPTCODE && resultCode == RESULT_OK)
        {
        	//获得从子窗口回传回来的返回值 
        	Bundle extras = data.getExtras();
        	// If the picker returns no extras, nothing starts and the user stays on the menu.
        	if (extras != null)
        	{
				//章节名称
        		String chaptName = extras.getString("chaptname");
				//章节号
				String chaptCode = extras.getString("chaptnumber");
				
				// The chapter name is stored on the entity here, and getQuestions(4, ...) then
				// builds the order from the chapter number.
				entity.setChaptname(chaptName);
				//初始化随机数据，题目条目
				this.getQuestions(4,chaptName,chaptCode);
				
				Bundle bundle = new Bundle();  
				bundle.putSerializable("com.jalverix.ExaminEntity", entity);  
				
				// The extra name and bundle key are the same as in ShowExaminView.
				m_ExaminView.putExtra("bunndle", bundle);//意图加上传递的实体数据
                startActivity(m_ExaminView);
        	}
        }
    }
    
    /**
     * create menu and return value
     * 
     * @param menu
     * @return
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu items reuse the button ids, so each one does the same as in onClick; only the about
        // item adds a toast.
        switch (item.getItemId())
        {
    		case R.id.widgetBtnExit://退出
    			finish();
    			break;
    			
            case R.id.widgetBtnExamin://模拟考试
            	ShowExaminView(1, 5);
                break;

            case R.id.widgetBtnChapt://章节练习

                Intent ChaptView = new Intent();
                /* 指定startActivity要启动的类别 */
                ChaptView.setClass(JalveRix.this, SelChapt.class);

                this.startActivityForResult(ChaptView, REQUEST_CHAPTCODE);
                break;
            
            case R.id.widgetBtnStrong://强化训练
            	ShowExaminView(1, 3);
            	break;
            	
            case R.id.widgetBtnRandom://随机抽验
            	ShowExaminView(1, 2);
            	break;

            case R.id.widgetBtnOrder://顺序练习
            	ShowExaminView(1, 1); 
                break;
            
            case R.id.widgetAbout://关于 
            	String szAbout = "驾照考试助手 V1.0 \n";
            	Toast.makeText(this,szAbout,Toast.LENGTH_LONG).show();
            	break;
            default:
            	break;

        } //end of switch (item.getItemId())
        // This returns true for every item, unknown ones included, so each selection is reported
        // as handled.
        return true;
    }	
		
	@SuppressWarnings("deprecation")
	private void LoadDatabase ()
	{
		// The thread object is always created so that IsLoadDatabase can report whether the bank
		// is already present; the thread is started only when it is not.
		m_dbInitThread = new DbInitThread(this);
		 //首次运行程序时加载题库
        if (!(m_dbInitThread.IsLoadDatabase()))
        {
        	//启动线程，加载数据库
        	m_dbInitThread.start();
        	
			//启动加载数据库进度条
			m_progressDlg = new ProgressDialog(JalveRix.this,0);    
			// The dialog's maximum is the total record count, so setProgress can take the current
			// record number directly.
			m_progressDlg.setMax(m_dbInitThread.GetDatabaseCount());    
			m_progressDlg.setTitle("加载题库");    
			m_progressDlg.setMessage("首次运行程序时加载题库，请耐心等候。");  
			m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
			m_progressDlg.show();    
			m_progressDlg.setProgress(0);    

			//启动进度条循环，题库加载完或程序结束时退出   
			Thread thread = new Thread(this);    
			// The polling runs on its own thread and updates the dialog only through the handler.
			thread.start();	
        }
	}
	
	/**进度条处理*/
	@Override
	public void run() 
	{    
		// The loop ends when the activity is finishing or when the load reaches the total count;
		// each pass sleeps 200 ms and then asks the handler to refresh.
		while (!isFinishing())
		{
			try {    
				Thread.sleep(200);  
				handler.sendEmptyMessage(0);
				// The handler reads the count after this, so it dismisses the dialog on this message.
				if (m_dbInitThread.GetCurrentRecord() >= m_dbInitThread.GetDatabaseCount())
					return;
			} catch (InterruptedException e) {    
	   			// An interrupt ends the polling, and the dialog then stays as it was last updated.
	   			e.printStackTrace();    
	   			return;
	   		}
		}
	}
	
	/**
	 * The handler is created as the activity is built, so it handles messages on the UI thread,
	 * where the dialog can be changed.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{  
			if (m_dbInitThread != null)
			{
				int iCurrentID = m_dbInitThread.GetCurrentRecord();
				m_progressDlg.setProgress(iCurrentID);
				// Testing >= instead of == still closes the dialog if the current count goes past
				// the total.
				if (iCurrentID >=  m_dbInitThread.GetDatabaseCount())
					m_progressDlg.dismiss();
			}
		}
	};
	
	/**
	 * 题目条目初始化
	 * 
	 * @param m_iType
	 */
	private void getQuestions (int m_iType,String chaptName,String chaptNumber)
	{
		// The mode is stored before the switch, so a code outside 1 to 5 still sets the type but
		// leaves the order and index as they were.
		entity.setIType(m_iType);
		
		String temp;
		//加载随机题目流水
		switch (m_iType)
		{
			//顺序练习，获得当前位置
			case 1:
				//顺序练习，获得当前位置
				temp = dbAdapter.getParamsByName("seqNumber");
				// A missing or blank saved seqNumber starts ordered practice at question 1;
				// otherwise the saved text must be a whole number, or Integer.valueOf throws.
				if (temp == null || temp.trim().length() == 0)
				{
					entity.setIndex(1);
				} else {
					entity.setIndex(Integer.valueOf(temp));
				}
				break;
				
			//随机题目流水
			case 2:
				//随机抽查，获得已有的随机数
				temp = dbAdapter.getParamsByName("randomKey");
				// The random order covers records 0 to MAXRECORD as one comma-separated string,
				// and it is saved under randomKey only when it is not blank.
				temp = dbAdapter.getRandomSortDataString(0, dbAdapter.MAXRECORD);
				
				if (temp != null && temp.trim().length() > 0)
				{
					dbAdapter.updateParamByName("randomKey", temp);
				}
				//初始化题目顺序为随机
				entity.setQuestionSeq(temp.split(","));
				entity.setIndex(1);
				break;
			
			//错题目条目
			case 3:
				//从数据库中获取错题
				temp = dbAdapter.getErroredQuestionList();
				// When no wrong answers are recorded, the drill falls back to a new random order,
				// saved the same way as in mode 2.
				if (temp == null || temp.trim().length() == 0)
				{
					temp = dbAdapter.getParamsByName("randomKey");
					temp = dbAdapter.getRandomSortDataString(0, dbAdapter.MAXRECORD);
					
					if (temp != null && temp.trim().length() > 0)
					{
						dbAdapter.updateParamByName("randomKey", temp);
					}
				}
				//初始化题目顺序为错题顺序
				entity.setQuestionSeq(temp.split(","));
				entity.setIndex(1);
				break;
			case 4:
				//初始化题目顺序为章节顺序
				temp = dbAdapter.getZhangJieQuestionList(chaptNumber);
				// Chapter mode takes its order from the chapter number alone.
				entity.setQuestionSeq(temp.split(","));
				entity.setIndex(1);
				break;
			case 5:
				// Any result other than 0, including -1 when neither type is selected, loads the
				// C1 paper.
				if (this.GetExaminType() == 0) {
					temp = dbAdapter.getExamQuestionListOfB2();
				} else {
					temp = dbAdapter.getExamQuestionListOfC1();
				}
				//初始化题目顺序为模拟考试顺序
				entity.setQuestionSeq(temp.split(","));
				entity.setIndex(1);
				break;
		
		} //end of switch (m_iType)
	}
}
