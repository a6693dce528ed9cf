package com.dralatec.students.access.practise;

import android.os.Handler;

/**
 * Requests for coach search and following, practice scheduling, and student orders. Each result is
 * handled through the given Handler. Coach ids are Strings here except in the Long overload of
 * getCoachConstant.
 */
public interface IPractiseAccess {
	/* 根据模糊名称获取教练列表*/
	public void getCoachList(String coachName,int page,Handler handler);
	/* 关注教练*/
	public void postFocus(String coachId,int type,Handler handler);
	/* 获取教练详情*/
	public void postCoachDeatil(String coachId, Integer subject,Handler handler);
	/* 获取教练练车列表*/
	public void getCoachConstant(Integer subject,Handler handler);
	/* 获取教练练车列表*/
	public void getCoachConstant(Long coachId,Integer subject,Handler handler);
	/* 教练练车排班
	 * coachId 教练id
	 * carManageId 车辆管理id
	 * type 1-早，2-上午，3-下午
	 * subject 练车科目
	 * time 练车日期
	 * handler
	 * */
	public void coachCrrange(String coachId, String carManageId, int type, String subject, long time, Handler handler);
	/* 查询已排班练车及练车结果
	 * carManageId 车辆管理id
	 * handler
	 */
	public void classSearch(String carManageId, int page, Handler handler);
	/* 确认预约排班
	 * arrangeId 排班id
	 * coachId 教练id
	 * time 练车日期
	 * carManageId 车辆管理id
	 * handler
	 *
	 */
	public void determineArrange(int arrangeId, String coachId, long time , String carManageId, Handler handler);
	/* 获取学员预约/已完成/下一节课/取消订单的列表
	 *
	 * type  1:预约状态列表  2:已完成状态列表  3:下一节课状态列表  4:取消订单状态列表
	 * cur_page 页数
	 * handler
	 */
	public void getOrderList(int type, int cur_page,Handler handler);
	/* 对订单结果进行评价
	 */
	public void orderEvaluation(int orderId, int score, String content,  Handler handler);
	/* 已操作订单评价列表
	 */
	public void getEvaluationList(String coachId, Integer page, Handler handler);
	/* 取消、退款、对教练进行评价订单
	 * orderId 订单id
	 * type 操作指令，0：取消并退款，1：取消订单，2：对教练进行评价
	 * cancel 操作指令的文本
	 */
	public void orderCancel(int orderId, int type, String cancel, Handler handler);
}
