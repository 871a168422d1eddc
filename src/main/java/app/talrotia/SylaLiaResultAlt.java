/*
 * Result variant whose offset getters read separate alt fields set through their own setters, so
 * the inherited private offsets are never returned here.
 */
package app.talrotia;

public class SylaLiaResultAlt extends SylaLiaResult {


    private int altStartOffset = 0;
    private int altEndOffset = 0;

    @Override
    public int getStartOffset() {
        return this.altStartOffset;
    }

    @Override
    public int getEndOffset() {
        return this.altEndOffset;
    }

    public void setAltStartOffset(int altStartOffset) {
        this.altStartOffset = altStartOffset;
    }

    public void setAltEndOffset(int altEndOffset) {
        this.altEndOffset = altEndOffset;
    }
}
