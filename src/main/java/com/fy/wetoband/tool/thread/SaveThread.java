/*
 * Serializes state writes into a double buffer kept in the ServletContext attribute "logRecord".
 * That attribute is a map whose "currentRecord" value names the active key ("logRecord1" or
 * "logRecord2"), and each key holds a State array. Callers enter runner from SaveLogThread.run and
 * wait on this object's monitor until run/launch sets start. When the active array has no null
 * slot, saveInXml appends its entries to log.xml under ROOT_PATH/logs/<year>/<month>/ and switches
 * keys; the new state then goes in the first null slot. The map must already be in the context
 * before any runner call.
 */
package com.fy.wetoband.tool.thread;

import com.fy.wetoband.tool.bean.State;
import com.fy.wetoband.tool.utils.DevConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;


public class SaveThread implements Runnable{

	/*提供对线程的锁*/
	private boolean start = false;

	/*name 参数未使用*/
	public SaveThread(String name){
		// The name is ignored; start stays false, so every runner call blocks until run() calls
		// launch().
		System.out.println("初始化saveThread.");
	}

	/**
	 * 线程运行的方法，先得到当前状态缓存，然后判断当前状态缓存满了没有，满了则先写入文件再存入新状态
	 * start 默认为false，此时调用者会一直等待，直到save线程的run方法调用launch将start置为true
	 */
	public void runner(SaveLogThread slt){
		try{

			synchronized(this){




				// The loop re-checks start after each wakeup, and all buffer work stays inside the
				// synchronized block, so concurrent callers read, fill and write the buffer one at
				// a time.
				while(!start){//线程不运行时，等待
					wait();
				}

				if(start){

					//获得当前状态记录缓存
					State[] record = getCurrentRecord(slt.getContext());


					//返回状态数组中第一个空元素的索引  
					int emptyIndex = getLastIndex(record);



					//如果返回的索引等于logger的大小说明当前存储缓存满了
					if(emptyIndex>=DevConstants.LOG_BUFFER_SIZE){

						System.out.println("当前储存缓存满了");

						//将满缓存的数据保存到文件中
						saveInXml(slt.getContext());

						//新建空缓存记录这次提交的状态
						record = new State[DevConstants.LOG_BUFFER_SIZE];

					}


					//储存状态到缓存中
					//获得第一个空位置，用于插入新的状态数据
					int lastIndex = getLastIndex(record);

					// After a flush this is index 0. A null state leaves the slot empty, so the
					// next call reuses it.
					record[lastIndex]=slt.getState();




					//将这次提交的状态信息（最新的，还未保存的）放入容器中
					setCurrentRecord(slt.getContext(),record);
				}

			}

		}catch(InterruptedException e){
			// On interruption, the stack trace is printed and this call's state is not stored.
			e.printStackTrace();
		}
	}

	/*
	 *将start置为true，并叫醒所有等待的线程
	 */
	public synchronized void launch() {
		// Runs under the same monitor that runner waits on; notifyAll wakes every waiting caller,
		// and they then proceed one at a time.
		start = true;
		notifyAll();
	}

	@Override
	public void run() {
		start = false ;
		System.out.println("saveThread 启动完毕.");

		/*在系统初始化完成后，开始启动该线程！*/
		launch();


	}


	/**
	 * 获取状态集合中第一个空元素的索引，没有空元素时返回数组长度
	 * 
	 */
	public int getLastIndex(State[] logRecord) {

		int i ;
		// The empty-bodied loop stops at the first null; a full array returns its length.
		for(i=0;i<logRecord.length&&logRecord[i]!=null;i++){

		}

		return i;
	}

	/*简介：获取当前状态记录缓存*/
	public State[] getCurrentRecord(ServletContext context){
		// Unchecked casts: a missing "logRecord" attribute or a missing buffer key ends in a
		// NullPointerException or a null array.
		Map<String, Object> logRecord = (Map<String,Object>)context.getAttribute("logRecord");
		String str = (String)logRecord.get("currentRecord");
		return (State[])logRecord.get(str);
	}

	/*简介：清空两个状态缓存，并把当前缓存切换为另一个备用缓存*/
	public void changeCurrentRecord(ServletContext context){

		Map<String, Object> logRecord = (Map<String,Object>)context.getAttribute("logRecord");
		String str = (String)logRecord.get("currentRecord");
		State[] held = new State[DevConstants.LOG_BUFFER_SIZE];


		/*将两个状态数组都初始化*/
		String changeTo="";
		// Flips between the two names, e.g. "logRecord1" becomes "logRecord2"; any other value
		// also maps to "logRecord1".
		if(str.equals("logRecord1")){
			changeTo="logRecord2";
		}else{
			changeTo="logRecord1";
		}

		// Both keys are set to the new empty array held, so the flushed contents are kept only in
		// the caller's local copy.
		logRecord.put(str, held);
		logRecord.put(changeTo, held);


		logRecord.put("currentRecord", changeTo);

		context.setAttribute("logRecord", logRecord);


		System.out.println("-------------调用备用储存记录缓存,当前为:"+changeTo);

	}



	/*简介:设置当前状态记录缓存*/
	public void setCurrentRecord(ServletContext context,State[] record){

		Map<String, Object> logRecord = (Map<String,Object>)context.getAttribute("logRecord");

		String str = (String)logRecord.get("currentRecord");

		logRecord.put(str, record);

		context.setAttribute("logRecord", logRecord);

	}


	/**
	 * 
	 * 按给定格式返回当前时间字符串
	 */
	public String currentDateStr(String format){

		/*获取当前时间*/
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(format);

		/*返回当前时间string*/
		return simpleDateTimeFormat.format(c.getTime());
	}

	/**
	 * 
	 * 用于保存 xml日志文件的路径生成:
	 *        先查询Path是否存在,存在则判断文件是否存在
	 *        不存在则新建路径和文件
	 */
	public String dirCheck(String fileName,String fileExt) throws IOException{
		
		
		
		/*xml文件存放的位置*/
		String savePath = DevConstants.ROOT_PATH+"logs/";
		savePath = savePath+currentDateStr("yyyy")+"/"+currentDateStr("MM")+"/";
		File logDir = new File(savePath);

		/*判断目录是否存在,不存在则创建*/
		if(!logDir.isDirectory()){
			logDir.mkdirs();		}

		/*判断文件是否存在,不存在就新建文件*/
		String saveUrl =savePath+fileName+"."+fileExt;
		File logFile = new File(saveUrl);
		if(!logFile.exists()){
			// A new xml file is given an empty UTF-8 <States> root, so the SAXBuilder parse in
			// saveInXml finds a well-formed document; other extensions get an empty file.
			if("xml".equals(fileExt)){
				logFile.createNewFile();

				Document doc = new Document();
				Element statesEl = new Element("States");

				doc.setRootElement(statesEl);
				Format format = Format.getPrettyFormat();
				format.setIndent("  ");
				format.setEncoding("utf-8");

				XMLOutputter	outp = new XMLOutputter(format);

				// 创建输出流,将doc对象写入到硬盘
				FileOutputStream fo = new FileOutputStream(saveUrl);
				outp.output(doc, fo);
				fo.close();
			}else{
				logFile.createNewFile();
			}
		}

		return saveUrl;
	}


	/**
	 * 
	 * 简介：用于将系统中的记录缓存写入到xml文件中,
	 */
	public void saveInXml(ServletContext context){
		//首先获取当前状态记录缓存,然后切换为备用日志容器
		State[] tempRecord = getCurrentRecord(context);
		// The full array is captured before switching, and it is the array written out below.
		changeCurrentRecord(context);
		
		/*输入流输出流*/
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {

			String path = dirCheck("log","xml");

			fi = new FileInputStream(path);

			// 创建SAXBuilder对象,用于解析xml文件
			SAXBuilder sb = new SAXBuilder();//创建该对象可以将xml读取成document树形结构
			// With this feature set, any file containing a DOCTYPE fails in build with
			// JDOMException, and nothing is appended.
			sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			Document doc = sb.build(fi);//将输入流中的文件读取成xml document对象

			Element root = doc.getRootElement();//获取根节点

			// getChildren returns the root's live child list, so add() below attaches each new
			// element directly to the document.
			List<Element> states =  root.getChildren();//根节点下的状态列表

			/*存放state的element*/
			Element stateEl = null;
			//流程 : 每次获取到一个state实体类,就在文件中新建一个element存入直到tempRecord存完
			for(int i=0;i<tempRecord.length;i++){

				if(tempRecord[i]!=null){
					// actionType must parse as an int; a NumberFormatException is not caught here
					// and leaves runner after the buffers were already switched.
					int type = Integer.parseInt(tempRecord[i].getActionType());
					//根据type来判断是哪种状态实体类,好存入对应的element中
					if(type>=1&&type<=19){
						//朋友圈状态
						stateEl = new Element("friendState");
					}
					// Types 1–19 become friendState and 20–39 become bandState, e.g. "25" gives
					// bandState.
					if(type>=20&&type<=39){

						stateEl = new Element("bandState");
					}
					//设置基本信息
					stateEl.setAttribute("actorName", tempRecord[i].getActorName());
					stateEl.addContent(new Element("actorAccount").setText(tempRecord[i].getActorAccount()));
					stateEl.addContent(new Element("actionTime").setText(tempRecord[i].getActionTime()));
					stateEl.addContent(new Element("operatedObjName").setText(tempRecord[i].getOperatedObjName()));
					stateEl.addContent(new Element("operatedObjID").setText(tempRecord[i].getOperatedObjID()));
					stateEl.addContent(new Element("actionType").setText(tempRecord[i].getActionType()));
					//添加到xml文件中
					states.add(stateEl);
				}
			}

			// The whole document, old entries plus new ones, is written back over the same path.
			Format format = Format.getPrettyFormat();
			format.setIndent("  ");
			format.setEncoding("UTF-8");
			XMLOutputter outp = new XMLOutputter(format);

			// 创建输出流,将doc对象写入到硬盘
			fo = new FileOutputStream(path);
			outp.output(doc, fo);

		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fi.close();
				fo.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
