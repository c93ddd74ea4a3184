package com.dradetor.burro_driver.action.enums;

/**
 * Event keys under "insurance.", e.g. "insurance.goto_apply_insurance".
 */
public final class InsuranceAction {
	// 车险
	private static final String INSURANCE = "insurance.";

	// 进入“编辑投保人信息”
	public final static String GOTO_EDIT_PERSON_INFO = INSURANCE + "goto_edit_person_info";
	// 提交投保申请
	public final static String GOTO_APPLY_INSURANCE = INSURANCE + "goto_apply_insurance";
}
