/*
 * Carries add-on update details as a ksoap2 KvmSerializable, so a SOAP call can serialize it field
 * by index. Callers fill the plain fields through the setters. The serializer then reads them
 * through getPropertyCount, getPropertyInfo and getProperty, and setProperty writes parsed values
 * back. All three switches share one index order, AddOnID at 0 through UpdateType at 9, so a field
 * that is added or moved must change every switch and the count together.
 */
package app.support;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AddOnInfo implements KvmSerializable {
    protected String addOnCurVer;

    protected String addOnName;

    protected String addOnPrevVer;

    protected String addOnType;

    protected String platformName;

    protected String platformVersion;

    protected String updateType;

    /**
     * Index 0 on the wire and serialized as an integer; it reads as 0 until a setter or
     * setProperty assigns it.
     */
    protected int addOnId;

    protected int curProd;

    protected String curProdVer;

    public void setAddOnId(int addOnId) {
        this.addOnId = addOnId;
    }

    public void setAddOnName(String addOnName) {
        this.addOnName = addOnName;
    }

    public void setAddOnCurVer(String addOnCurVer) {
        this.addOnCurVer = addOnCurVer;
    }

    public void setAddOnPrevVer(String addOnPrevVer) {
        this.addOnPrevVer = addOnPrevVer;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setCurProd(int curProd) {
        this.curProd = curProd;
    }

    public void setCurProdVer(String curProdVer) {
        this.curProdVer = curProdVer;
    }

    public void setAddOnType(String addOnType) {
        this.addOnType = addOnType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    @Override
    public Object getProperty(int index) {
        // Returns the field for the index, with the two int fields autoboxed to Integer; an index
        // outside 0 to 9 gives null.
        switch (index) {

            case 0:
                return addOnId;

            case 1:
                return addOnName;

            case 2:
                return addOnCurVer;

            case 3:
                return addOnPrevVer;

            case 4:
                return platformName;

            case 5:
                return platformVersion;

            case 6:
                return curProd;

            case 7:
                return curProdVer;

            case 8:
                return addOnType;

            case 9:
                return updateType;
            default:
                return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in each switch, because the serializer asks for every
        // index below this count.
        return 10;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        // Supplies the SOAP element name and type for each index. The names are the element names
        // on the wire, so their spelling and case must match the service. An unknown index leaves
        // info untouched.
        switch (index) {

            case 0:
                // INTEGER_CLASS marks only indexes 0 and 6, the two int fields; every other index
                // is a string.
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "AddOnID";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AddOnName";
                break;

            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AddOnCurVer";
                break;

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AddOnPrevVer";
                break;

            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PlatformName";
                break;

            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "PlatformVersion";
                break;

            case 6:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "CurProd";
                break;

            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CurProdVer";
                break;

            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AddOnType";
                break;

            case 9:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UpdateType";
                break;
            default:
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Writes a received value back into the field for its index. Every value is read through
        // toString, so a SOAP primitive and a String both work; for example, a value whose text is
        // "42" at index 0 sets addOnId to 42.
        switch (index) {

            case 0:
                // Integer.parseInt throws NumberFormatException on non-numeric text, and a null
                // value throws NullPointerException at toString.
                addOnId = Integer.parseInt(value.toString());
                break;

            case 1:
                addOnName = value.toString();
                break;

            case 2:
                addOnCurVer = value.toString();
                break;

            case 3:
                addOnPrevVer = value.toString();
                break;

            case 4:
                platformName = value.toString();
                break;

            case 5:
                platformVersion = value.toString();
                break;

            case 6:
                curProd = Integer.parseInt(value.toString());
                break;

            case 7:
                curProdVer = value.toString();
                break;

            case 8:
                addOnType = value.toString();
                break;

            case 9:
                updateType = value.toString();
                break;
            // Other indexes are ignored without error.
            default:
                break;
        }
    }

}
