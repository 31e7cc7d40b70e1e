package com.baidu.android.benben.biz.result;

import android.os.Parcelable;

/**
 * <p>
 * 领域模型数据对象接口。
 * 
 */
public interface ResultDO extends Parcelable {
	
}
