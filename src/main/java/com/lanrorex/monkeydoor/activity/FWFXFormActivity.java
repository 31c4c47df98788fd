package com.lanrorex.monkeydoor.activity;

/**
 * 服务分销(CATE0002)下单表单: 与BMBSFormActivity的参数、布局和流程完全相同
 * (联系人、地址、数量、金额、上门服务费、备注, 提交后跳转PayActivity, Type为1)
 */
public class FWFXFormActivity extends BMBSFormActivity {
}
