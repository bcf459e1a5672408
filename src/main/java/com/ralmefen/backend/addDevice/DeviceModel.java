package com.ralmefen.backend.addDevice;

/**
 * containsType(DeviceModel) compares through ProductInfo.equals, so entries only need to differ in their
 * first four comma-separated parts to be told apart.
 */
public enum DeviceModel
{
    RALMEFEN_ROLLER_SHUTTER_3(new ProductInfo("1,15,3,3,16,0,2,0")),
    RALMEFEN_DIMMER_2(new ProductInfo("1,15,1,2,16,0,3,3")),
    RALMEFEN_WALLI_SWITCH(new ProductInfo("1,15,27,1,16,0,5,0")),
    RALMEFEN_WALLI_ROLLER(new ProductInfo("1,15,29,1,16,0,5,0")),
    RALMEFEN_WALLI_OUTLET(new ProductInfo("1,15,31,1,16,0,5,0")),
    RALMEFEN_WALLI_DIMMER(new ProductInfo("1,15,28,1,16,0,5,0")),
    RALMEFEN_IMPLANT(new ProductInfo("1,15,5,2,16,0,2,6"));

    ProductInfo productInfo;

    DeviceModel(ProductInfo productInfo)
    {
        this.productInfo = productInfo;
    }

    public ProductInfo getProductInfo()
    {
        return productInfo;
    }
}
