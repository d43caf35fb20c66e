/*
 * Static helpers that turn audio data into bytes sent to the shoes through BleManager. setColor
 * reduces FFT bytes to a level across 26 peak-held bars and sends a synthetic waveform at that
 * level. setColorByWave measures the spread of waveform samples and sends the samples unchanged.
 * ReceFFt sends raw recording samples, gated by the time elapsed between calls. All state is kept
 * in static fields, so every caller shares it.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.media.AudioManager;
import android.util.Log;

import com.quavidex.btsmart.ledshoes.ble.BleManager;

import java.util.Arrays;
import java.util.Date;

public class MusicUtils {
	protected static final int CYLINDER_NUM = 26;
	/**
	 * Per-bar peak levels kept between calls: a bar jumps up to any higher new value and otherwise
	 * falls by 1 per call.
	 */
	protected static byte[] mData = new byte[CYLINDER_NUM];

	private static int lastLevel = 0;
	private static int lastPercent = 0;
	private static Date curDate;
	private static long diff;
	private static long currentTimeMillis;
	private static int times =3;
	private static int lastpercent,lastdb=-1,dbdouble = 0;
	private static int convertId ;
	
	private static int lastSendPercent = 0;
	private static int lastPercentWave = 0;
	
	/**
	 * 根据FFT数据计算能量等级并发送音乐数据
	 * @param fft
	 * @param mBleManagmer
	 */
	public static void setColor(byte[] fft, BleManager mBleManagmer) {
		// fft must have an even length of at least 52, since pairs are read at i and i+1 and bar 0
		// reads magnitude 26.
		byte[] model2 = new byte[fft.length];
		byte[] model = new byte[fft.length / 2 + 1];
		
		// 每两个值合成一个频率强度（取模）
		model[0] = (byte) Math.abs(fft[1]);
		for (int i = 2, j = 1; i < fft.length; i += 2, j++) {
			model[j] = (byte) Math.hypot(fft[i], fft[i + 1]);
		}

		for (int i = 0; i < CYLINDER_NUM; i++) {
			// Bars take magnitudes in reverse order, bar 0 from magnitude 26 and bar 25 from
			// magnitude 1; dividing by 7 caps each bar at 18.
			byte a = (byte) (Math.abs(model[CYLINDER_NUM - i]) / 7);
			if (a > mData[i]) {
				mData[i] = a;
			} else if (mData[i] > 0) {
				mData[i]--;
			}
		}
		
		// 提取实际引起音乐变化的频率段的多个权重进行求和
		int temp = mData[0] * 1 + mData[6] * 2 + mData[12] * 5 + mData[13] * 5 + mData[19] * 2 + mData[25] * 1;
		int percentNow;
		// subValue is the jump from the previous call's level; large jumps choose the high or low
		// percent according to direction.
		int subValue = Math.abs(temp - lastLevel);
		// temp 为能量值
		if(temp <= 8) {
			percentNow = 5;
		} else if(temp < 20) {
			if(subValue < 7) {
				percentNow = 35;
			}else if(subValue < 10) {
				// 设定低能量Lv上限，一种是如上限值35%，另一种是下限值15%
				percentNow = 35;
				if (lastPercent >= 30) {
					percentNow = 15;
				}
			} else {
				percentNow = temp > lastLevel ? 35: 15;
			}
		} else if(temp >= 20 && temp < 40) {
			// Example: temp 30 after 25 gives subValue 5; the result is 30 if lastPercent was 70,
			// otherwise 70.
			if(subValue < 4) {
				percentNow = 70;
			}else if(subValue < 8) {
				if (lastPercent > 40) {
					percentNow = 30;
				} else {
					percentNow = 70;
				}
			}else {
				percentNow = temp > lastLevel ? 70: 15;
			}
		} else if (temp >= 40 && temp < 60) {
			if(subValue < 4) {
				percentNow = 80;
			}else if(subValue < 7) {
				if (lastPercent > 60) {
					percentNow = 15;
				}else {
					percentNow = 80;
				}
			}else {
				percentNow = temp > lastLevel ? 80: 15;
			}
		} else {
			if(subValue < 5) {
				percentNow = 100;
			}else if(subValue < 10) {
				if (lastPercent > 30) {
					percentNow = 15;
				} else {
					percentNow = 100;
				}
			}else {
				percentNow = temp > lastLevel ? 100: 15;
			}
		}
		
		// The shoes read the data as 8-bit waveform samples around 128, like the music waveform, so
		// the level goes out as a swing of percentNow percent of the full range.
		for (int i = 0; i < model2.length; i++) {
			// Example: percentNow 35 gives a swing of 44, so even bytes hold 172 and odd bytes
			// hold 84.
			model2[i] = (byte) (128 + (i % 2 == 0 ? percentNow : -percentNow) * 127 / 100);
		}
		mBleManagmer.setMusicData(model2);
		lastPercent = percentNow;
		lastLevel = temp;
	}
	
	/**
	 * 波形法实现通过PP值（两局部极值差）计算设定值百分比
	 */
	public static void setColorByWave(byte[] colorValue, AudioManager am, String type, BleManager mBleManager) {
		
		float scale = 1;
		if(am != null) {
			int maxAm = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取最大音量值
	        int currentAm = am.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量值
			// Zero volume gives a scale of 0, so pp and sendPercent become 0.
			if(currentAm == 0) {
				scale = 0;
			} else {
				// Lower volume raises the scale; for example, max 15 and current 5 give 3.
				scale = 1.0f * maxAm / currentAm;
			}
		}
		Log.e("scale", "scale:"+scale);
		int[] temp = new int[colorValue.length];
		for(int i = 0; i < colorValue.length; i++) {
			temp[i] = colorValue[i] & 0xff;
		}
        // After the ascending sort, temp[2] is the third smallest and temp[length-3] the third
        // largest, so pp is their spread with two extremes left out at each end; at least three
        // samples are needed.
        Arrays.sort(temp);
        Log.e("values", "max:"+temp[2]);
        Log.e("values", "min:"+temp[temp.length -3]);
        int max = temp[2];
        int min = temp[temp.length -3];
        int pp = Math.abs(max - min);
        Log.e("pp", "pp:"+pp);
        pp = (int) (pp * scale);
        Log.e("pp*scale", "pp:"+pp);
        
        // 180 counts as full scale: pp 90 gives 50, and send becomes 0.0183*2500 - 0.2167*50,
        // which truncates to 35.
        int sendPercent = (int) (pp * 100.0 /180);
        
		if(sendPercent > 100) {
			sendPercent = 100;
		}
        int send = (int) (0.018333333333333333 * sendPercent * sendPercent 
        		- 0.21666666666666667 * sendPercent);
		Log.e("sendPercent", "sendPercent:"+sendPercent);
		Log.e("send", "send:"+send);
        // The samples are sent unchanged; send and sendPercent reach only the log and
        // lastSendPercent.
        mBleManager.setMusicData(colorValue);
        lastSendPercent = sendPercent;
	}
	
	/**
	 * Computes per-bin magnitudes as setColor does, but starts from colorValue[0]; an odd length
	 * throws.
	 */
	private static void setColorByFFT(byte[] colorValue) {
		byte[] model = new byte[colorValue.length / 2 + 1];
		
		// 每两个值合成一个频率强度（取模）
		model[0] = (byte) Math.abs(colorValue[0]);
		for (int i = 2, j = 1; i < colorValue.length; i += 2, j++) {
			model[j] = (byte) Math.hypot(colorValue[i], colorValue[i + 1]);
		}
	}
	public static void ReceFFt(short[] colorValue, BleManager mBleManagmer) {
		Date endDate;
		long v=0;
        for(int i=0;i<colorValue.length;i++){
        	// Each product of two shorts fits in an int, and the sum is kept in a long.
        	v+=colorValue[i]*colorValue[i];
        }

        // The divisor is fixed at 1080, not the array length.
        double mean=v/1080.0;

        double DB=Math.abs(1* Math.log10(mean));
		// convert(mean) rounds to one decimal, then the division by 1000 truncates; a mean of
		// 50000 gives 50.
		int convert=(int)(convert(mean)/1000);
		
		float averagePower = (float) convert(DB);
		averagePower = Math.abs(30 - averagePower);
		Log.e("db", "convert==" + convert);
		Log.e("db", "averagePower==" + averagePower);
		
        if(curDate==null){
			curDate=new Date(System.currentTimeMillis());//当前时间
		}else{
			endDate=new Date(System.currentTimeMillis());//当前时间
			// diff accumulates the time between calls and resets to 0 once it reaches 105 ms; data
			// is sent only on calls where diff is 0.
			diff+=endDate.getTime() - curDate.getTime(); // 时间差（毫秒）
			if(diff>=105){
				diff = 0;
			}
			curDate=endDate;
		}
		
		Log.e("cxj", "time======" + diff +"");
		if (convert != 0 && diff == 0) {
			// Within 0..100 the level is convert*0.2, so 50 gives 10; larger values use level 2.
			if(convert>=0&&convert<=100){
				setRecColor(colorValue, mBleManagmer,(int) (convert * 0.2));
				Log.e("db", "小于100convert==" + convert);
			}else{
				convertId=7;
				setRecColor(colorValue, mBleManagmer,2);
				Log.e("db", "小于0convert==" + convert/100000);
			}
		}
	}
	private  static   int	oldconvert;
	private static void setRecColor( short[] colorValue,BleManager mBleManagmer,int convert){
			// Only the raw samples are sent; the level is kept in oldconvert.
			mBleManagmer.setRecordData(colorValue);
			oldconvert = convert;
	}

		private static int percent;
		private static int percenttimes;
		private static int percentfive;
		static int val;
		/**
		 * Rounds to one decimal place: 12.34 becomes 12.3.
		 */
		static double convert(double dB) {
	        long l1 = Math.round(dB * 10);  
	        return l1 / 10.0;
	    }  
		
		private static void setPercent(int db,int newpercent){
			// After a result of 100 with a non-falling db and dbdouble at 2 or more, the counter
			// resets and percent drops to 5; otherwise newpercent is taken and the counter
			// increases.
			if(lastpercent == 100 && db >=lastdb && dbdouble >= 2){
				dbdouble = 0;
				percent = 5;
			}else{
				percent = newpercent;
				dbdouble++;
			}
		}
}
