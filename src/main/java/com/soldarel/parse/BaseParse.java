package com.soldarel.parse;

/**
 * Implementations turn one JSON string into an object of type T.
 */
public interface BaseParse<T>
{
	/**  
	* @Title: parseJson  
	* @Description: 解析json数据  
	* @param json json数据
	* @return T    返回的是一个对象  
	*/ 
	public T parseJson(String json);
}
