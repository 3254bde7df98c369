/*
 * Builds one strategy per usable item of a voice-model role, in the items' order, and gives each
 * its item through setStrategyParams, which also sets its file paths.
 */
package com.iflytek.voicemodel;

import android.content.Context;

import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;

import java.util.ArrayList;
import java.util.List;

public class VoiceStrategyGenerater {

	public static final List<BaseVoiceStrategy> generate(
			QueryVoiceModelResult.VoiceModelRole role, Context context) {
		List<BaseVoiceStrategy> listRes = null;
		// Returns null, never an empty list, when there is nothing to build; callers must check
		// for null.
		if (role == null || role.mParams.isEmpty()) {
			return listRes;
		}
		List<QueryVoiceModelResult.VoiceModelItem> params = role.mParams;
		int length = params.size();

		listRes = new ArrayList<BaseVoiceStrategy>();
		for (int i = 0; i < length; i++) {
			QueryVoiceModelResult.VoiceModelItem p = params.get(i);
			if (p != null) {
				BaseVoiceStrategy strategy = null;
				// Checks run in this order and the first match wins; null items and items matching
				// none are skipped.
				if (p.isAddBG()) {
					strategy = new AddBackgroundStrategy(context);
				} else if (p.isVoiceChange()) {
					strategy = new VoiceChangeStrategy(context);
				} else if (p.isAddPrefix()) {
					strategy = new AddPrefixOrTailStrategy(context,
							AddPrefixOrTailStrategy.ADDTYPE_PREFIX);
				} else if (p.isAddTail()) {
					strategy = new AddPrefixOrTailStrategy(context,
							AddPrefixOrTailStrategy.ADDTYPE_TAIL);
				}
				if (strategy != null) {
					strategy.setStrategyParams(p);
					listRes.add(strategy);
				}
			}
		}

		if (listRes.isEmpty()) {
			listRes = null;
		}
		return listRes;
	}
}
