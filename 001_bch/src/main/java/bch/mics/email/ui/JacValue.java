/*
 * Tagged value container: each setter stores one payload and sets the type tag, while each getter
 * returns its own field regardless of the tag.
 */
package bch.mics.email.ui;

public final class JacValue {
    protected JacValueType2 type;
    protected int int32Value;
    protected float floatValue;
    protected double doubleValue;
    protected String stringValue;
    protected boolean booleanValue;
    protected byte[] byteArrayValue;
    protected boolean emptyFlag;
    /**
     * Fixed at construction; null when the no-argument constructor is used.
     */
    protected final ValueNamed[] children;

    public JacValue() {
        this.children = null;
    }

    public JacValue(ValueNamed[] children2) {
        this.children = children2;
    }

    /**
     * Null until a setter runs, since neither constructor sets a type.
     */
    public JacValueType2 getType() {
        return this.type;
    }

    /**
     * A later setter of another type changes only the tag and leaves earlier payload fields in
     * place, so getType is what tells which field is current.
     */
    public void setInt32(int i) {
        this.type = JacValueType2.ValueInt32;
        this.int32Value = i;
    }

    public int getInt32() {
        return this.int32Value;
    }

    public void setFloat(float f) {
        this.type = JacValueType2.ValueFloat;
        this.floatValue = f;
    }

    public float getFloat() {
        return this.floatValue;
    }

    public void setDouble(double d) {
        this.type = JacValueType2.ValueDouble;
        this.doubleValue = d;
    }

    public double getDouble() {
        return this.doubleValue;
    }

    public void setString(String str) {
        this.type = JacValueType2.ValueString;
        this.stringValue = str;
    }

    public String getString() {
        return this.stringValue;
    }

    public void setBoolean(boolean z) {
        this.type = JacValueType2.ValueBoolean;
        this.booleanValue = z;
    }

    public boolean getBoolean() {
        return this.booleanValue;
    }

    public void setByteArray(byte[] bArr) {
        this.type = JacValueType2.ValueByteArray;
        this.byteArrayValue = bArr;
    }

    public byte[] getByteArray() {
        return this.byteArrayValue;
    }

    /**
     * isEmpty returns the stored flag rather than checking the tag, so after setEmpty(false) the
     * type is ValueEmpty while isEmpty reports false.
     */
    public void setEmpty(boolean z) {
        this.type = JacValueType2.ValueEmpty;
        this.emptyFlag = z;
    }

    public boolean isEmpty() {
        return this.emptyFlag;
    }
}
