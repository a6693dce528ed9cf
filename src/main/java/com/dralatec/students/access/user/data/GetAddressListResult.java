/*
 * Carries the parsed province list; datas stays null when the reply had no data.
 */
package com.dralatec.students.access.user.data;

import com.dralatec.students.bean.home.ProvinceItem;
import com.dralatec.students.http.base.CommonResult;

import java.util.List;

public class GetAddressListResult extends CommonResult {
    public List<ProvinceItem> datas;
}
