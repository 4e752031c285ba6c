package core.location;

import static core.location.LocationProperty.LATITUDE;
import static core.location.LocationProperty.LONGITUDE;

import core.entity.PropertyNotSetException;

import java.util.List;

public class Locations {

    /**
     * Returns the distance in meters between to given location entities.
     *
     * @param loc1 A location.
     * @param loc2 Another location.
     * @return The distance in meters.
     * @throws LocationPropertyNotSetException
     */
    public static double calculateDistanceInMeters(final Location loc1,
                                                   final Location loc2) throws LocationPropertyNotSetException {
        // Haversine great-circle distance on a sphere of this radius. Example: 1 degree of
        // latitude gives 6371000 * pi / 180, about 111195 m.
        int radius = 6371000;// earth's mean radius in m

        try {
            double dLat = Math.toRadians(loc2.getRealProperty(LATITUDE) - loc1.getRealProperty(LATITUDE));
            double dLong = Math.toRadians(loc2.getRealProperty(LONGITUDE) - loc1.getRealProperty(LONGITUDE));

            // a is the squared half-chord term and lies in [0, 1] for valid coordinates.
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(loc1.getRealProperty(LATITUDE))) * Math.cos(Math.toRadians(loc2.getRealProperty(LATITUDE))) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
            // The atan2 form keeps precision for very short and nearly antipodal distances.
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            return radius * c;
        } catch (PropertyNotSetException e) {
            // A missing property becomes the checked location exception. Any other failure becomes
            // unchecked.
            throw new LocationPropertyNotSetException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Projects onto a spherical Mercator plane and returns {x, y} in meters.
     */
    private static double[] toMercator(Location location) throws LocationPropertyNotSetException {
        try {
            double halfEarthEquatorCircumferenceInMeters = 2.003750834E07;// half equatorial circumference of earth in m
            double mercatorY = -180.0;

            // At latitude -90 or below, tan(0) would give log(0) = -infinity. y keeps -180
            // instead, which scales to minus the half circumference.
            if (location.getRealProperty(LATITUDE) > -90) {
                // Dividing by one degree in radians turns the result into degrees, so it scales
                // like longitude. Example: latitude 0 gives log(tan(pi/4)) = 0.
                mercatorY = Math.log(Math.tan((90.0 + location.getRealProperty(LATITUDE)) * Math.PI / 360.0)) / Math.toRadians(1);
            }

            // Example: longitude 180 gives x = 2.003750834E07 m, and longitude 0 gives 0.
            double mercatorX = (location.getRealProperty(LONGITUDE) * halfEarthEquatorCircumferenceInMeters) / 180;
            mercatorY = (mercatorY * halfEarthEquatorCircumferenceInMeters) / 180;

            return new double[]{mercatorX, mercatorY};
        } catch (PropertyNotSetException e) {
            throw new LocationPropertyNotSetException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calculates the angle in degree between three points.
     *
     * @return The angle in degree between first and last point adjusted to the middle point.
     * @throws LocationPropertyNotSetException
     */
    public static double calculateAngleInDeg(Location first, Location middle, Location last) throws LocationPropertyNotSetException {
        // The angle is measured in the projected plane, not on the sphere.
        double[] firstMercator = toMercator(first);
        double[] middleMercator = toMercator(middle);
        double[] lastMercator = toMercator(last);

        // u and v is a vector in fact, so calculate it:
        double[] u = new double[]{firstMercator[0] - middleMercator[0], firstMercator[1] - middleMercator[1]};
        double[] v = new double[]{lastMercator[0] - middleMercator[0], lastMercator[1] - middleMercator[1]};

        // calculates Math.acos(dot(u,v) / (length(u)*length(v)))
        double angle = Math.acos((u[0] * v[0] + u[1] * v[1]) / (Math.sqrt(u[0] * u[0] + u[1] * u[1]) * Math.sqrt(v[0] * v[0] + v[1] * v[1])));

        return Math.toDegrees(angle);
    }

    /**
     * Calculates a direction in degree.
     *
     * @param from     The start point of a vector.
     * @param to       The end point of a vector.
     * @param fromYaw  The reference yaw of the vector in degree.
     * @return A direction to which the given reference point should be rotated in degree. Positive values mean a counter clockwise rotation, side negative values mean a clockwise rotation.
     * @throws LocationPropertyNotSetException
     */
    public static double calculateDirectionInDeg(Location from, Location to, double fromYaw) throws LocationPropertyNotSetException {
        try {
            // This point shares the longitude of from, so on the map it lies straight north of
            // from. The angle to it is the azimuth magnitude.
            Location northPole = new Location();
            northPole.setProperty(LONGITUDE, from.getRealProperty(LONGITUDE));
            northPole.setProperty(LATITUDE, 90.0);
            double azimuthToNorthPole = calculateAngleInDeg(northPole, from, to);

            // The sign comes only from comparing raw longitudes: east is positive and west is
            // negative.
            if (from.getRealProperty(LONGITUDE) > to.getRealProperty(LONGITUDE)) {
                // targets to the west get a negative angle
                azimuthToNorthPole *= -1;
            }

            //normalize
            azimuthToNorthPole = fixAngleTo180InDeg(azimuthToNorthPole);
            fromYaw = fixAngleTo180InDeg(fromYaw);

            // The difference is not normalized again. Example: an azimuth of 170 and a yaw of -170
            // give 340.
            return azimuthToNorthPole - fromYaw;
        } catch (PropertyNotSetException e) {
            throw new LocationPropertyNotSetException(e);
        } catch (LocationPropertyNotSetException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the closest location to a given one.
     *
     * @param targetSpace    A list of locations where to serch for the closest to the given one.
     * @param referenceLocation The reference location.
     * @return The location that is closest to the given reference location.
     * @throws LocationPropertyNotSetException
     */
    public static Location findClosestLocation(List<Location> targetSpace,
                                               Location referenceLocation) throws LocationPropertyNotSetException {
        final int targetSpaceSize = targetSpace.size();
        Location closestLocation = null;

        // An empty list returns null. On equal distances the earlier element wins, because the
        // comparison is strict.
        if (targetSpaceSize > 0) {
            closestLocation = targetSpace.get(0);
            double minDistance = calculateDistanceInMeters(closestLocation,
                    referenceLocation);

            for (int i = 1; i < targetSpaceSize; ++i) {
                Location tempLoc = targetSpace.get(i);
                double tempDistance = calculateDistanceInMeters(tempLoc,
                        referenceLocation);

                if (tempDistance < minDistance) {
                    minDistance = tempDistance;
                    closestLocation = tempLoc;
                }
            }
        }

        return closestLocation;
    }

    /**
     * Finds the location that is closest to the average location.
     *
     * @param targetSpace A list of locations to search in.
     * @return The location that is closest to the average location.
     * @throws LocationPropertyNotSetException
     */
    public static Location findClosestLocationToAverage(List<Location> targetSpace) throws LocationPropertyNotSetException {
        try {


            final int targetSpaceSize = targetSpace.size();
            Location averageLoc = null;
            Location closestLocation = null;

            if (targetSpaceSize > 0) {
                double latitudeSum = 0.0;
                double longitudeSum = 0.0;

                // This is the plain arithmetic mean of the degree values. Example: longitudes 10
                // and 20 average to 15.
                for (Location location : targetSpace) {
                    latitudeSum += location.getRealProperty(LATITUDE);
                    longitudeSum += location.getRealProperty(LONGITUDE);
                }

                averageLoc = new Location();
                averageLoc.setProperty(LATITUDE, latitudeSum / targetSpaceSize);
                averageLoc.setProperty(LONGITUDE, longitudeSum / targetSpaceSize);
                // The average point itself is never returned, only the list member nearest to it.
                closestLocation = findClosestLocation(targetSpace, averageLoc);
            }

            return closestLocation;
        } catch (PropertyNotSetException e) {
            throw new LocationPropertyNotSetException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Normalize degree to a value between -180 and 180 deg.
     *
     * @param input The degree.
     * @return The input value if it is between -180 and 180 deg, otherwise the normalized value.
     */
    public static double fixAngleTo180InDeg(double input) {
        // Inputs in [-180, 180] are returned unchanged. Example: 190 gives -170, and -190 gives
        // 170.
        if (input > 180) {
            input = ((input + 180) % 360) - 180;
        } else if (input < -180) {
            input = ((input - 180) % 360) + 180;
        }
        return input;
    }
}
