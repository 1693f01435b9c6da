/*
 * Formats nullable values for display: null becomes an empty string, and area, price, length and
 * head-count text gains a unit suffix unless it already has one. getString trims a trailing ".0"
 * or ".00" from numeric text, and getCountString combines these helpers into a rent label.
 */
package com.landetra.taohuichang.utils;

public class StringUtils {
	public static String valueOf(Object object){
		String result = "";
		if(object !=null){
			result = String.valueOf(object);
		}
		return result;
	}
	//给Area对象处理
	public static String getAreaString(String area){
		String areaStr = "";
		// Null passes straight to getObject, which returns "", so null never becomes "nullm²".
		// "120" becomes "120m²".
		if(area == null || area.contains("m²")){
			areaStr = area;
		}else{
			areaStr = area + "m²";
		}
		return getObject(areaStr);
	}
	//给显示价格的string加后缀
	public static String getPriceString(String price){
		String priceStr = "";
		// "面议" is kept unchanged; any other text gets "元/天" appended.
		if(price == null || price.equals("面议")){
			priceStr = price;
		}else{
			priceStr = price + "元/天";
		}
		return getObject(priceStr);
	}
	//给显示长度(宽度)的string加后缀
	public static String getLengthString(String length){
		String priceStr = "";
		// Any text containing "m" anywhere is kept as is, so "5m" stays "5m" while "5" becomes
		// "5m".
		if(length == null || length.contains("m")){
			priceStr = length;
		}else{
			priceStr = length + "m";
		}
		return getObject(priceStr);
	}
	//给显示人数的string加后缀
	public static String getPersonString(String area){
		String areaStr = "";
		if(area == null || area.contains("人")){
			areaStr = area;
		}else{
			areaStr = area + "人";
		}
		return getObject(areaStr);
	}
	
	public static String getObject(Object value){
		return value != null ? String.valueOf(value):"";
	}
	
	public static String getString(String str){//处理返回值是2.0的数字
		String string = "";
		if(str != null){
			// "2.0" gives "2" and "2.00" gives "2", while "2.5" is unchanged and null gives "".
			if(str.endsWith(".0") && !str.contains(".00")){
				string = valueOf(String.valueOf(str).replace(".0", ""));
			}else if(str.endsWith(".00")){
				string = valueOf(String.valueOf(str).replace(".00", ""));
			}else{
				string = valueOf(String.valueOf(str));
			}
		}
		return string;
	}
	
	//显示场地租金
	public static String getCountString(String rentalContent, String contentUnit,double rentalTerm, String rentalTermUnit){
		String str = "";
		// For example, ("210","元",1.0,"天") turns 1.0 into "1.0", getString trims it to "1", and
		// the result is "210元/1天". A term of 0 or a null unit gives just "210元".
		if(rentalTerm != 0 && rentalTermUnit != null){
			str = valueOf(rentalContent)+valueOf(contentUnit)+"/" + getString(rentalTerm+"")+ valueOf(rentalTermUnit);
		}else{
			str = valueOf(rentalContent) + valueOf(contentUnit);
		}
		return str;
	}
}
