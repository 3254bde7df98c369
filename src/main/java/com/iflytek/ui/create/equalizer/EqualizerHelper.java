/*
 * Applies the equalizer setting chosen by eqType to an audio byte buffer through the Equalizer
 * handle, and throws IOException when processing returns nonzero.
 */
package com.iflytek.ui.create.equalizer;

import com.iflytek.eq.Equalizer;

import java.io.IOException;

public class EqualizerHelper {
	public static void equalizer(long handler, byte[] dataS, int eqType) throws IOException{
		int ret = 0; 

		// Type 1, and any value outside 1..11, leaves the buffer untouched; types 2 to 6 use
		// built-in presets, and types 7 to 11 pass ten band gains.
		if(eqType == 1){       // no equalizer
			}
			else if(eqType>0 && eqType<7)   //普通
			{ 
				Equalizer.EqSetParam(handler, eqType); 
				ret = Equalizer.EqProcess(handler, dataS, dataS.length);
			} 
			else { 
				int[] d = null;
				
				if(eqType == 7){      //摇滚	
					d = new int[]{-6, 1, 4, -2, -2, -4, 0, 0, 6, 6};
				}
				else if(eqType == 8){ //流行
					d = new int[]{-3, -1, -2, -3, 2, -1, 3, 8, 10, 6};
				}
				else if(eqType == 9){  //个性化
					d =new int[]{ 2, 8, 4, -8, -2, 1, -7, -2, 8, 3};
				}
				else if(eqType == 10){ //好莱坞
					d = new int[]{10, 8, 3, 1, 0, 0, 1, 3, 8, 10};
				}			
				else if(eqType == 11){ //原声
					d = new int[]{-6, -2, -4, -8, 2, 6, 8, 6, -2, -6}; 
				}
				
				if(d!=null && d.length >= 10){ 
					Equalizer.EqSetCustomParam(handler, eqType, 
							d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9]); 
					ret = Equalizer.EqProcess(handler, dataS, dataS.length); 
				}
			}
			
			// ret stays 0 when nothing was processed, so only a failed EqProcess throws.
			if (ret != 0) {
				throw new IOException("均衡器处理失败");
			}
	}
}
