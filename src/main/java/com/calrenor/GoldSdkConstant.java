package com.calrenor;

/**
 * Constants the game passes to GoldSdk.
 */
public final class GoldSdkConstant {

	/**
	 * Languages the SDK screens can be shown in; AppConfig.getLanguageCode gives each one's code.
	 */
	public enum Language {
		/**
		 * Renaming a constant changes its code; ZH_TW gives "tw".
		 */
		EN, DE, EL, ES, FR, IT, KO, NL, PL, PT, RU, SV, TR, VI, TH, JA, ZH_TW, ZH, AR
	}
}
