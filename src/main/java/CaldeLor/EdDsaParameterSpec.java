/*
 * Carries an EdDSA curve identifier as an algorithm parameter spec, validated once at construction
 * and read back unchanged.
 */
package CaldeLor;

import java.io.Serializable;
import java.security.spec.AlgorithmParameterSpec;

class EdDsaParameterSpec implements Serializable, AlgorithmParameterSpec {

    private int curveId;
    
    public EdDsaParameterSpec(int inCurve) throws CryptoException {
        // Only ids 3, 4, 5 and 6 pass; any other id throws with code 280.
        if (inCurve != 3 && inCurve != 4 && inCurve != 5 && inCurve != 6) {
            throw new CryptoException(280, "Invalid EdDSA algorithm.");
        }
        curveId = inCurve;
    }

    public int getCurveId() {
        return this.curveId;
    }
}
