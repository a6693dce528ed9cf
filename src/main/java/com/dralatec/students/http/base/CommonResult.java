/*
 * Base result type; BaseRequest sets status and msg before passing it on.
 */
package com.dralatec.students.http.base;

/**
 * 通用返回结果
 */
public class CommonResult {
	public int status;
	public String msg;
	public long datetime;
	public String toString() {
		return "status=" + this.status + " msg=" + this.msg + " datetime=" + this.datetime;
	}
}
