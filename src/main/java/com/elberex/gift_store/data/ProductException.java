/*
 * Checked exception that carries a shop-item error response; its message is copied from the
 * wrapped ErrorBean, so passing a null errorBean throws a NullPointerException during
 * construction.
 */
package com.elberex.gift_store.data;

import com.elberex.core.data.api.ErrorBean;
import com.elberex.gift_store.data.dtos.ShopItemErrorDto;

public class ProductException extends Exception {

    private ErrorBean<ShopItemErrorDto> errorBean;

    public ProductException(ErrorBean<ShopItemErrorDto> errorBean){
        super(errorBean.message);
        this.errorBean = errorBean;
    }

    public ErrorBean<ShopItemErrorDto> getErrorBean() {
        return errorBean;
    }
}
