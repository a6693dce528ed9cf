package com.dralatec.students.bean.home;

/**
 * 银行卡（选择银行卡列表的元素）
 */
public class BankBean {
}
