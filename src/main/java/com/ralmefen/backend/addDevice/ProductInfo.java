/*
 * Parses a comma-separated product string into manufacturer, product type and product id parts.
 * Equality and hashCode use only the first four parts, so two strings that differ only after the
 * fourth part count as equal.
 */
package com.ralmefen.backend.addDevice;

import com.ralmefen.backend.app.BaseApplication;

public class ProductInfo
{
    private String[] parts;
    private String manufactureId1 = "";
    private String manufactureId2 = "";
    private String productTypeId1 = "";
    private String productTypeId2 = "";
    private String productId1 = "";
    private String productId2 = "";

    public ProductInfo(String hexString)
    {
        // Input that is null or has fewer than four parts leaves parts null and every field empty.
        parts = splitParts(hexString);
        if (parts != null)
        {
            manufactureId1 = parts[0];
            manufactureId2 = parts[1];
            productTypeId1 = parts[2];
            productTypeId2 = parts[3];
            // "1,15,3,3,16,0,2,0" gives productId1 "16" and productId2 "0"; the last two parts
            // stay only in parts.
            productId1 = parts.length > 4 ? parts[4] : "";
            productId2 = parts.length > 5 ? parts[5] : "";
        }
    }

    private String[] splitParts(String hexString)
    {
        if (hexString == null)
        {
            return null;
        }
        String[] result = hexString.split(",");
        // "1,15,3" has three parts and is rejected.
        if (result.length < 4)
        {
            return null;
        }
        return result;
    }

    public String getProductTypeId2()
    {
        return productTypeId2;
    }

    public String getProductId2()
    {
        return productId2;
    }

    @Override
    public String toString()
    {
        return "ProductInfo{" +
                "manufactureId1='" + manufactureId1 + '\'' +
                ", manufactureId2='" + manufactureId2 + '\'' +
                ", productTypeId1='" + productTypeId1 + '\'' +
                ", productTypeId2='" + productTypeId2 + '\'' +
                ", productId1='" + productId1 + '\'' +
                ", productId2='" + productId2 + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductInfo that = (ProductInfo) o;
        // An instance whose parts are null is unequal to every other instance, even another with
        // null parts; only the same reference matches.
        if (parts == null || that.parts == null) return false;

        // only the manufacturer and product type parts are compared
        for (int i = 0; i < 4; i++)
        {
            if (!parts[i].equals(that.parts[i]))
            {
                // The logged value is only this instance's part at the first mismatching index.
                BaseApplication.logCustom("dimmer2", "comparing: " + parts[i]);
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Only the four fields that equals compares are hashed, so equal objects get equal hash
        // codes.
        int result = manufactureId1 != null ? manufactureId1.hashCode() : 0;
        result = 31 * result + (manufactureId2 != null ? manufactureId2.hashCode() : 0);
        result = 31 * result + (productTypeId1 != null ? productTypeId1.hashCode() : 0);
        result = 31 * result + (productTypeId2 != null ? productTypeId2.hashCode() : 0);
        return result;
    }
}
