package com.bosch.myspin.serversdk.maps;

/**
 * Class which allows customizing of icons to be displayed on the map.
 */
public class MySpinSymbol {

    private final int symbolIndex;
    private int fillColor;
    private String path;
    private float rotation;
    private float scale;
    private int strokeColor;
    private float strokeOpacity;
    private float strokeWeight;

    /**
     * Constructor for symbol.
     */
    public MySpinSymbol() {
        // The new symbol is appended before the index is read, so its index is its position in the
        // shared list; the first symbol gets 0. The index stays right only while entries before it
        // keep their positions.
        MySpinMapView.mMySpinSymbolList.add(this);
        symbolIndex = MySpinMapView.mMySpinSymbolList.size() - 1;
        // This init call has to run before any setter, because every later command addresses the
        // symbol by this index.
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolInit(" + symbolIndex + ")");

        // These defaults only set the Java-side values; the constructor sends none of them to the
        // web view.
        this.fillColor = 0;
        this.path = null;
        this.rotation = 0;
        this.scale = 1;
        this.strokeColor = 0;
        this.strokeOpacity = 1;
        this.strokeWeight = 1;
    }

    /**
     * Sets fill color of the symbol.
     *
     * @param color fill color
     * @return the updated symbol
     */
    public MySpinSymbol fillColor(int color) {
        // extract alpha value
        double alpha = MySpinMapView.convertAlpha(color);
        // extract color value
        String fillColor = MySpinMapView.convertColor(color);
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolFillColor(" + symbolIndex + ", "
                + alpha + ", \"" + fillColor + "\")");
        this.fillColor = color;
        return this;
    }

    /**
     * Returns fill color which has been set.
     *
     * @return fill color which has been set
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Returns symbol index.
     *
     * @return symbol index
     */
    protected int getId() {
        return symbolIndex;
    }

    /**
     * Returns path which has been set.
     *
     * @return symbol path which has been set
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns rotation which has been set.
     *
     * @return symbol rotation which has been set
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * Returns scale which has been set.
     *
     * @return symbol scale which has been set
     */
    public float getScale() {
        return scale;
    }

    /**
     * Returns stroke color which has been set.
     *
     * @return symbol stroke color which has been set
     */
    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * Returns stroke opacity which has been set.
     *
     * @return symbol stroke opacity which has been set
     */
    public float getStrokeOpacity() {
        return strokeOpacity;
    }

    /**
     * Returns stroke weight which has been set.
     *
     * @return symbol stroke weight which has been set
     */
    public float getStrokeWeight() {
        return strokeWeight;
    }

    /**
     * Sets path of the symbol.
     *
     * @param symbolPath Symbol path which defines the path of the symbol.
     *                   Either one of the predefined constants, passed on as is:
     *                   google.maps.SymbolPath.BACKWARD_CLOSED_ARROW
     *                   google.maps.SymbolPath.BACKWARD_OPEN_ARROW
     *                   google.maps.SymbolPath.CIRCLE
     *                   google.maps.SymbolPath.FORWARD_CLOSED_ARROW
     *                   google.maps.SymbolPath.FORWARD_OPEN_ARROW
     *                   or any other path, passed on as a quoted string.
     * @return the updated symbol
     */
    public MySpinSymbol path(final String symbolPath) {
        // A null path throws NullPointerException here, before any command is sent.
        if (symbolPath.equals("google.maps.SymbolPath.BACKWARD_CLOSED_ARROW")
                || symbolPath.equals("google.maps.SymbolPath.BACKWARD_OPEN_ARROW")
                || symbolPath.equals("google.maps.SymbolPath.CIRCLE")
                || symbolPath.equals("google.maps.SymbolPath.FORWARD_CLOSED_ARROW")
                || symbolPath.equals("google.maps.SymbolPath.FORWARD_OPEN_ARROW")) {
            // The predefined constants go out unquoted, so the JavaScript side evaluates them as
            // expressions instead of receiving them as text.
            MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolPath(" + symbolIndex + ", "
                    + symbolPath + ")");
        }
        else {
            // escape the path so it stays inside the JavaScript string literal
            String escapedPath = symbolPath.replace("\\", "\\\\").replace("\"", "\\\"");
            // The escaping above doubles backslashes before it escapes quotes; the other order
            // would double the backslash added before each quote. For example, a"b is sent as
            // "a\"b".
            MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolPath(" + symbolIndex + ", \""
                    + escapedPath + "\")");
        }
        // The path is stored as the caller gave it, unescaped.
        this.path = symbolPath;
        return this;
    }

    /**
     * Sets rotation of the symbol.
     *
     * @param symbolRotation Rotation angle of the symbol
     * @return the updated symbol
     */
    public MySpinSymbol rotation(final float symbolRotation) {
        // Float concatenation can give forms such as 1.0E10, which JavaScript also reads as a
        // number.
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolRotation(" + symbolIndex + ", "
                + symbolRotation + ")");
        // Each setter sends its command before updating the field, so if sending throws, the
        // getter still returns the old value.
        this.rotation = symbolRotation;
        return this;
    }

    /**
     * Sets scale of the symbol.
     *
     * @param symbolScale Scale of the symbol
     * @return the updated symbol
     */
    public MySpinSymbol scale(final float symbolScale) {
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolScale(" + symbolIndex + ", "
                + symbolScale + ")");
        this.scale = symbolScale;
        return this;
    }

    /**
     * Sets stroke color of the symbol.
     *
     * @param color stroke color
     * @return the updated symbol
     */
    public MySpinSymbol strokeColor(final int color) {
        // extract alpha value
        double alpha = MySpinMapView.convertAlpha(color);
        // extract color value
        String strokeColor = MySpinMapView.convertColor(color);
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolStrokeColor(" + symbolIndex + ", "
                + alpha + ", \"" + strokeColor + "\")");
        this.strokeColor = color;
        return this;
    }

    /**
     * Sets stroke opacity of the symbol.
     *
     * @param opacity stroke opacity
     * @return the updated symbol
     */
    public MySpinSymbol strokeOpacity(final float opacity) {
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolStrokeOpacity(" + symbolIndex
                + ", " + opacity + ")");
        this.strokeOpacity = opacity;
        return this;
    }

    /**
     * Sets stroke weight of the symbol.
     *
     * @param weight stroke weight
     * @return the updated symbol
     */
    public MySpinSymbol strokeWeight(final float weight) {
        MySpinJavaScriptHandler.webViewExecuteCommand("javascript:mySpinSymbolStrokeWeight(" + symbolIndex
                + ", " + weight + ")");
        this.strokeWeight = weight;
        return this;
    }
}
