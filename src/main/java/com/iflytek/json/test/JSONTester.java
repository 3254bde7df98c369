/*
 * Round-trips a filled JSONPerson through JSONHelper.toJSON and parseObject, then prints the JSON
 * and each parsed field, or a failure message if parsing returns null.
 */
package com.iflytek.json.test;

import com.iflytek.json.JSONHelper;

public class JSONTester
{
	public static final void test()
	{
		JSONPerson p = new JSONPerson();
		p.id = "20090134";
		p.name = "张三";
		p.caller = "13800000000";
		p.addr = "示例路1号";
		
		String json = JSONHelper.toJSON(p);
		System.out.println(json);
		
		JSONPerson result = JSONHelper.parseObject(json, JSONPerson.class);
		
		if (result == null)
		{
			System.out.println("测试失败");
			return;
		}
		
		System.out.println("id=" + result.id);
		System.out.println("name=" + result.name);
		System.out.println("caller=" + result.caller);
		System.out.println("addr=" + result.addr);
	}
}
