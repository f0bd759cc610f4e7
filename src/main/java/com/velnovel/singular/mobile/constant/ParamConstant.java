package com.velnovel.singular.mobile.constant;

/**
 * Indexes agree with LineChartConstant where both define one (HR 0, SPO2 1, CBG 4, HGB 5, HCT 8).
 * Values from 18 up to 32 have no named position there.
 */
public class ParamConstant {

	public static final int[] ALL_HEMODYNAMICS_POSITION_BP = new int[]{
			1,			//PARA_SPO2
			32, 		//PARA_Para1
			11, 		//PARA_PR_SPO2
			0,			//PARA_HR
			10, 		//PARA_CO
			15, 		//PARA_SV
			9, 			//PARA_BV
			26, 		//PARA_SVV
			27};		//PARA_SPI

	/**
	 * The same group as ALL_HEMODYNAMICS_POSITION_BP, but with SYS (2) and DIA (3) in place of
	 * Para1 (32). That gives 10 entries instead of 9.
	 */
	public static final int[] ALL_HEMODYNAMICS_POSITION_DIA = new int[]{
			1, //PARA_SPO2
			2, //PARA_SYS_PR
			3, //PARA_DIA_PR
			11, //PARA_PR_SPO2
			0,//PARA_HR
			10,//PARA_CO
			15,//PARA_SV
			9,//PARA_BV
			26,//PARA_SVV
			27//PARA_SPI
	};

	/**
	 * Arrays are grouped by panel. Each index appears in only one of the blood gas, hematology and
	 * biochemistry arrays.
	 */
	public static final int[] ALL_BLOOD_GASES_POSITION = new int[]{
			12, //PARA_pH
			7, //PARA_pCO2
			6, //PARA_pO2
			17, //PARA_O2
			13, //PARA_cCO2
			29, //PARA_cBase
	};

	public static final int[] ALL_HEMATOLOGY_POSITION = new int[]{
			5, //PARA_HGB
			8, //PARA_HCT
			14, //PARA_RBC
			18, //PARA_cANION
			19, //PARA_DO2
	};

	public static final int[] ALL_BIOCHEMISTRY_POSITION = new int[]{
			16, //PARA_A1c
			4, //PARA_CBG
			20, //PARA_cNa
			21, //PARA_cK
			22, //PARA_cCl
			23, //PARA_cCa
			24, //PARA_cGlu
			25, //PARA_cUrea
			28, //PARA_cBUN
	};
}
