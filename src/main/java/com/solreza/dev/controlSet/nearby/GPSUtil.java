/*
 * Computes the distance in metres between two latitude/longitude points given in degrees, on the
 * WGS-84 ellipsoid rather than a sphere. computeDistance refines the longitude difference on the
 * auxiliary sphere in a loop of at most 20 passes, then turns the resulting arc into an ellipsoid
 * length with series corrections. main only prints the result for two sample points.
 */
package com.solreza.dev.controlSet.nearby;

/**
 * 这个类 主要实现 经纬度距离算法
 * This class is mainly to realize the latitude and longitude distance algorithm
 */
public class GPSUtil {
    public static void main(String[] args) {
        // “ 23.171763 113.385837” and “ 23.177444 113.417861”
        double v = computeDistance(23.171763, 113.385837, 23.177444, 113.417861);
        System.out.println(v);
    }

    public static double computeDistance(double lat1, double long1, double lat2, double long2) {
        double a, b, R;
        //equatorial_radius 赤道半径(单位m)
        R = 6378137;
        // polar_radius 极半径(单位m)
        double c = 6356752.3142;
        // f为WGS-84椭球体的扁率; 扁率=(赤道半径-极半径)/赤道半径
        double f = (R - c) / R;
        // g is the second eccentricity squared, (a² − b²)/b², about 0.006739 for these radii; f
        // works out to about 0.0033528.
        double g = ((R * R) - (c * c)) / (c * c);
        double l = (long2 * Math.PI) / 180 - (long1 * Math.PI) / 180;
        // Reduced latitudes: tan u = (1 − f)·tan φ, which maps each geodetic latitude onto the
        // auxiliary sphere the loop works on.
        double u1 = Math.atan((1 - f) * Math.tan((lat1 * Math.PI) / 180));
        double u2 = Math.atan((1 - f) * Math.tan((lat2 * Math.PI) / 180));
        double sinU1 = Math.sin(u1);
        double cosU1 = Math.cos(u1);
        double sinU2 = Math.sin(u2);
        double cosU2 = Math.cos(u2);
        // Cap on passes so that near-antipodal points, where the refinement converges slowly or
        // not at all, still return using the last values.
        int iterationCeiling = 20;
        double lambda = l;
        double lambdaAux;
        double cosSqAlpha;
        double sinSqSigma;
        double sinSigma, cosSigma, sinAlpha, sigma, cos2SigmaM;
        double cCoefficient, lCoefficient;
        do {
            sinSqSigma = (cosU2 * Math.sin(lambda)) * (cosU2 * Math.sin(lambda)) + (cosU1 * sinU2 - sinU1 * cosU2 * Math.cos(lambda)) * (cosU1 * sinU2 - sinU1 * cosU2 * Math.cos(lambda));
            sinSigma = Math.sqrt(sinSqSigma);
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * Math.cos(lambda);
            sigma = Math.atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0; the guard avoids 0/0 and sets alpha to zero, and
            // the result then comes out as 0 m.
            sinAlpha = (sinSigma == 0) ? 0.0 : cosU1 * cosU2 * Math.sin(lambda) / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 only for a path along the equator, where the term is set to 0
            // instead of dividing by zero.
            cos2SigmaM = (cosSqAlpha == 0) ? 0.0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
            cCoefficient = (f / 16) * cosSqAlpha * (4 + (4 - 3 * cosSqAlpha) * f);
            lCoefficient = lambda;
            lambda =
                    l + (1 - cCoefficient) * f * sinAlpha * (sigma + cCoefficient * sinSigma * (cos2SigmaM + cCoefficient * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            // stop once the relative change of lambda is negligible
            double delta = (lambda - lCoefficient) / lambda;
            // When lambda is 0 (both points on one meridian) the ratio is not finite, this test
            // fails, and the loop runs all 20 passes with unchanged values.
            if (Math.abs(delta) < 1e-12) {
                break;
            }
        } while (--iterationCeiling > 0);

        // a plays the role of u²; b and bCoefficient are the series factors that turn the arc
        // sigma into a length along the ellipsoid.
        a = cosSqAlpha * g;
        b = 1 + (a / 16384) * (4096 + a * (-768 + a * (320 - 175 * a)));
        double bCoefficient = (a / 1024) * (256 + a * (-128 + a * (74 - 47 * a)));
        double deltaSigma =
                bCoefficient * sinSigma * (cos2SigmaM + ((bCoefficient / 4) * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - ((bCoefficient / 6) * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)))));
        // Multiplying by the polar radius c gives metres; callers such as the list task truncate
        // this to whole metres.
        return c * b * (sigma - deltaSigma);

    }
}
