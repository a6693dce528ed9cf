package com.dralatec.students.access.learning;

import android.os.Handler;

import java.util.List;

/**
 * Requests for question practice, exams, traffic rules, penalty codes and exam sites. Every method
 * starts a request and takes the Handler that request is built with. The int codes for type, idTo
 * and targetType are listed in each method's doc. Implementations send talId and the subject type
 * under the key "subjectType".
 */
public interface ILearningAccess {

	/**
	 * talId类型下随机练习id序列
	 * 
	 * @param type
	 *            1：顺序练习，2：技巧提升，3：交规学习，4 顺序练习数组，5休闲娱乐，6 科目3的选择题
	 * @param handler
	 */
	void sequenceIdList(int talId,int type,String special,Handler handler);

	/**
	 * 获取顺序练习集合
	 * 
	 * @param type
	 *            1：顺序练习，2：技巧提升，3：交规学习，4 顺序练习数组， 5：娱乐练习
	 * @param idTo
	 *            1：第一章，12345（碰撞等）：五大专项, 20:高频所有
	 * @param page
	 *            当前页 starts from 0
	 * @param handler
	 */
	void sequenceLearnList(int talId, int idTo, int type,int page,Handler handler);
	
	/**
	 * 获取数组详情
	 * 
	 * @param ids
	 *            题目id列表
	 * @param handler
	 */
	void sequenceLearnIdTOList(int talId,List<Integer> ids,Handler handler);

	/**
	 * 保存做题结果
	 * 
	 * 
	 * @param practiceId
	 *            题目id
	 * @param result
	 *            1：对，2：错
	 * @param isRemoved
	 *            0：不删除，1：删除
	 * @param handler
	 */
	void addNote(int talId, int practiceId, int result, int isRemoved,
			Handler handler);

	/**
	 * 加入我的收藏 目标类型 0：章节练习 1：五大专项 20：高频所有 30：每日一练
	 * 
	 * @param targetId
	 *            目标id
	 * @param targetType
	 *            目标类型
	 * @param handler
	 */
	void addFavorite(int targetId, int targetType, Handler handler);

	/**
	 * 取消我的收藏
	 * 
	 * @param targetId
	 *            目标id
	 * @param handler
	 */
	void cancelFavorite(int targetId, Handler handler);

	/**
	 * 清空所有错题
	 * 
	 * @param type
	 *            科目
	 * @param handler
	 */
	public void clearAllErrorTitle(int type, Handler handler);

	/**
	 * 保存做题数据
	 * @param type 科目一或者二
	 * @param time 花费的时间
	 * @param rights
	 * @param wrong
     */
	public void saveTestResult(int type,long time,int rights,int wrong ,Handler handler);

	/**
	 * 当前最后一次考试详情
	 * @param type 科目一或者二
	 * @param handler
     */
	public void getTestResult(int type,Handler handler);

	/**
	 * 获取考试列表
	 * @param page 页码
	 * @param type 科目一或者科目二
	 * @param handler
     */
	public void getTestResultList(int page,int type,Handler handler);

	/*
	交规列表
	 */
	public void getContentList(int type,Handler handler);

	//交规详情
	public void getContentDetail(int id,Handler handler);

	//记分列表
	public void getMarkList(Handler handler);

	//处罚代码类型列表
	public void getMarkDetailsList(int type,String signType,Handler handler);

	//处罚代码详情
	public void getMarkDetails(int markId,Handler handler);

	//考试地点id获取
	public void examinationSiteId(int id,int type,Handler handler);

	//城市名获取
	public void examinationSiteTitle(String title,int type,Handler handler);
}
