package com.evsatro.model;

/**
 * 跑腿发单计价说明，与商户发单计价说明同样是一组计价说明
 */
public class RunCalcDesc extends MerchantCalcDesc {
}
