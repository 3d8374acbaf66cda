/*
 * Provides time-window checks, day counts and membership status. isVip and getVipDate need both
 * the login and vip flags in SpUtils. They parse the stored user-info JSON into a UserEntity and
 * pass its type and registration date to diffDate, which adds the membership length through
 * getTimeDistance. isShowVip opens VipActivity based on those flags and on getVipDate's result.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;

import com.alibaba.fastjson.JSON;
import com.dalderen.liaopaopao.bean.UserEntity;
import com.dalderen.liaopaopao.ui.VipActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * 判断当前时间是否在时间段内
	 */
	public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {
		boolean result = false;
		final long aDayInMillis = 1000 * 60 * 60 * 24;
		final long currentTimeMillis = System.currentTimeMillis();

		Time now = new Time();
		now.set(currentTimeMillis);

		Time startTime = new Time();
		startTime.set(currentTimeMillis);
		startTime.hour = beginHour;
		startTime.minute = beginMin;

		Time endTime = new Time();
		endTime.set(currentTimeMillis);
		endTime.hour = endHour;
		endTime.minute = endMin;

		// A start not before the end means the window crosses midnight. For 22:00 to 06:00, a time
		// matches if it falls from yesterday 22:00 to today 06:00 or from today 22:00 on, so 23:30
		// and 05:00 match and 12:00 does not. Equal start and end times make every time match.
		if (!startTime.before(endTime)) {
			// startTime = startTime - 1 天
			startTime.set(startTime.toMillis(true) - aDayInMillis);
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime

			Time startTimeInThisDay = new Time();
			startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
			if (!now.before(startTimeInThisDay)) {
				result = true;
			}
		} else {
			// startTime < endTime
			result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
		}

		return result;
	}

	/**
	 * 计算 nowdate 到 time 往后推 month 个月之间相差的天数
	 */
	public static int getTimeDistance(Date nowdate, Date time, int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(nowdate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(time);

		if(month >=12){
			 cal1.add(Calendar.YEAR,month/12);
		}
		cal1.add(Calendar.MONTH,month%12);

		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		cal1.set(Calendar.MILLISECOND, 0);

		long nowTime = cal.getTime().getTime();
		long endTime = cal1.getTime().getTime();
		long day = (endTime - nowTime) / (24 * 60 * 60 * 1000);
		return (int) day;
	}


	public static int getMonth(){
		Calendar cale = Calendar.getInstance();
		// Calendar months count from 0, so adding 1 gives 1 to 12.
		return cale.get(Calendar.MONTH)+1;

	}

	/**
	 * 将字符串转为日期
	 */
	public static Date stringToDate(String time) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date =simpleDateFormat.parse(time);
		return date;
	}

	/**
	 * 将时间戳转为字符串
	 */
	public String stampToDate(long stamp) {
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(stamp);
		res = simpleDateFormat.format(date);
		return res;
	}

	/**
	 * 计算会员剩余天数
	 */
	public static String diffDate (int viptype, String vipregistertime){
		// Maps viptype to a length in months: 1 becomes 1, 2 becomes 3, and 3 or 5 become 12. Type
		// 4 returns its own fixed string, and any other type returns the expired string without
		// parsing.
		int i = 3;
		if(viptype == 1){
			i = 1;
		}else if(viptype == 2){
			i =3;
		}else if(viptype == 3|| viptype == 5){
			i = 12;
		}else if(viptype == 4){
			return "永久会员";
		}else {
			return "会员已过期";
		}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date date = null;
			try {
				date = sdf.parse(vipregistertime);
				// A positive day count is returned as digits, and zero or below gives the expired
				// string. The ternary mixes int and String, so String.valueOf(Object) formats
				// whichever branch is chosen.
				return String.valueOf((getTimeDistance(new Date(), date, i)>0?getTimeDistance(new Date(), date, i):"会员已过期" ));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		// Reached when the registration time does not parse as yyyyMMdd.
		return "会员已过期";

	}

    public static boolean isVip(){
    	if (SpUtils.isVip() && SpUtils.isLogin()){
			UserEntity userEntity = JSON.parseObject(SpUtils.getUserInfo(), UserEntity.class);
			if (!TextUtils.isEmpty(userEntity.getIsVip())) {
				// substring(0, 8) requires the stored registration time to be at least eight
				// characters long, starting with yyyyMMdd.
				String diffDate = diffDate(Integer.valueOf(userEntity.getIsVip()), userEntity.getVipregisttime().substring(0, 8));
				if (!TextUtils.isEmpty(diffDate)){
					return true;
				}
			}
		}
    	return false;
	}

    public static String getVipDate(){
		if (SpUtils.isVip() && SpUtils.isLogin()){
			UserEntity userEntity = JSON.parseObject(SpUtils.getUserInfo(), UserEntity.class);
			if (!TextUtils.isEmpty(userEntity.getVipregisttime())) {
				if (!TextUtils.isEmpty(userEntity.getIsVip())) {
					String diffDate = diffDate(Integer.valueOf(userEntity.getIsVip()), userEntity.getVipregisttime().substring(0, 8));
					if (!TextUtils.isEmpty(diffDate)){
						return diffDate(Integer.valueOf(userEntity.getIsVip()), userEntity.getVipregisttime().substring(0, 8));
					}
				}
			}
		}
		return "会员已过期";
	}

	/**
	 * No new-task flag is added, so the context passed in should be an Activity.
	 */
	public static void isShowVip(Context context){
		if (SpUtils.isVip() && SpUtils.isLogin()){
			if (getVipDate().equals("会员已过期")){
				context.startActivity(new Intent(context, VipActivity.class));
			}
		}else {
			context.startActivity(new Intent(context, VipActivity.class));
		}
	}
}
