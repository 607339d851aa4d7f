/*
 * Extends the global request helper so that Google Play orders go through the asynchronous flow.
 * createOrder builds the order as the parent does. For Google Play products it also copies the
 * purchase's transaction id into the SDK order id and sets purchase mode "2". getRequestUtils
 * picks the platform request builder on first use and then keeps it, so the platform passed on
 * later calls has no effect.
 */
package com.lanrato.riversdk.global.purchase.async;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.global.purchase.request.PurchaseRequest;
import com.lanrato.riversdk.global.purchase.request2.GlobalPurchaseRequestUtils;

/**
 * <p>
 *
 * 创建描述：生成订单相关封装类
 * </p >
 */
public class AsyncPurchaseManager extends GlobalPurchaseRequestUtils {

    public AsyncPurchaseManager(PurchaseDao dao){
        super(dao);
    }

    /**
     * 创建订单
     */
    @Override
    public PurchaseOrder createOrder(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails){
        PurchaseOrder orderInfo = super.createOrder(orderId, purchaseInfo, productDetails);

        // productDetails must be non-null here; orders for other platforms are returned as the
        // parent built them.
        if(productDetails.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY){
            orderInfo.setSdkOrderId(purchaseInfo.getTransId());
            orderInfo.setPurchaseMode("2");
        }
        return orderInfo;
    }

    /**
     * 获取Requst实现类
     */
    @Override
    protected PurchaseRequest getRequestUtils(PlatformInfo.Platform platform){
        if(requestUtils == null){
            // Only ONESTORE gets its own builder; every other platform value, null included, gets
            // the Google Play async builder.
            if(platform == PlatformInfo.Platform.ONESTORE){
                requestUtils = new OneStoreAsyncRequest();
            }else{
                requestUtils = new GooglePlayAsyncRequest();
            }
        }
        return requestUtils;
    }
}
