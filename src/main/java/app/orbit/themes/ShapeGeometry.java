/*
 * Builds outline Paths for named shapes and finds the edge point of the same shapes at a given
 * angle, both scaled to a bounding radius. Octagon, hex and star are unit-radius vertex tables
 * built once in static fields, and findPolygon maps names to them. "atom" is a tilted ellipse,
 * "squircle" a superellipse, and any other name falls back to a circle. edgeRadius returns the
 * offset from the center to the outline along an angle, so points can be placed on a shape's edge.
 */
package app.orbit.themes;

import android.graphics.Path;

import java.lang.reflect.Array;

public abstract class ShapeGeometry {
	public static final float[][] octagonPoints = regularPolygon(8);
	public static final float[][] hexPoints = regularPolygon(6);
	public static final float[][] starPoints = new float[16][2];
	static {
		for(int index = 0; index < 16; index++){
			double angle = -Math.PI / 2.0 + index * Math.PI * 2.0 / 16.0;
			float radius = index % 2 == 0 ? 1.0f : 0.8f;
			starPoints[index][0] = (float) Math.cos(angle) * radius;
			starPoints[index][1] = (float) Math.sin(angle) * radius;
		}
	}

	public static void buildShape(Path path, String shape, float centerX, float centerY, float boundingRadius){
		// Rewinding clears any earlier contents, so one Path can be reused per call.
		path.rewind();
		if("atom".equals(shape)){
			appendAtom(path, centerX, centerY, boundingRadius, -18f);
			return;
		}
		if("squircle".equals(shape)){
			// 96 straight segments approximate the superellipse curve.
			int sides = 96;
			for(int index = 0; index < sides; index++){
				double angle = index * Math.PI * 2.0 / sides;
				float[] point = edgeRadius(shape, angle, boundingRadius);
				if(index == 0){
					path.moveTo(centerX + point[0], centerY + point[1]);
				}else{
					path.lineTo(centerX + point[0], centerY + point[1]);
				}
			}
			path.close();
			return;
		}
		float[][] polygon = findPolygon(shape);
		if(polygon != null){
			for(int index = 0; index < polygon.length; index++){
				if(index == 0){
					path.moveTo(centerX + polygon[index][0] * boundingRadius, centerY + polygon[index][1] * boundingRadius);
				}else{
					path.lineTo(centerX + polygon[index][0] * boundingRadius, centerY + polygon[index][1] * boundingRadius);
				}
			}
			path.close();
			return;
		}
		path.addCircle(centerX, centerY, boundingRadius, Path.Direction.CW);
	}

	public static void appendAtom(Path path, float centerX, float centerY, float boundingRadius, float tiltDegrees){
		// This rewinds too, so any existing path content is discarded. The loop runs to index ==
		// sides, giving 91 points with the last one equal to the first.
		path.rewind();
		int sides = 90;
		for(int index = 0; index <= sides; index++){
			double angle = index * Math.PI * 2.0 / sides;
			float[] point = atomPoint(angle, boundingRadius, tiltDegrees);
			if(index == 0){
				path.moveTo(centerX + point[0], centerY + point[1]);
			}else{
				path.lineTo(centerX + point[0], centerY + point[1]);
			}
		}
		path.close();
	}

	public static float[] atomPoint(double angle, float boundingRadius, float tiltDegrees){
		double tilt = Math.toRadians(tiltDegrees);
		double xAxis = Math.cos(angle) * boundingRadius;
		// The ellipse's minor axis is 0.62 of the radius, and the point is then rotated by the
		// tilt; e.g. angle 0, radius 10, tilt -18 gives about (9.51, -3.09).
		double yAxis = Math.sin(angle) * boundingRadius * 0.62f;
		float px = (float) (xAxis * Math.cos(tilt) - yAxis * Math.sin(tilt));
		float py = (float) (xAxis * Math.sin(tilt) + yAxis * Math.cos(tilt));
		return new float[]{ px, py };
	}

	public static float[] edgeRadius(String shape, double angle, float boundingRadius){
		if("atom".equals(shape)){
			return atomPoint(angle, boundingRadius, -18f);
		}
		float factor = 1.0f;
		if("squircle".equals(shape)){
			double exponent = 4.0;
			double ax = Math.abs(Math.cos(angle));
			double ay = Math.abs(Math.sin(angle));
			// The curve is |x|^4 + |y|^4 = 1, and the factor is its radius along the angle; at 45°
			// the fourth powers sum to 0.5, 0.5^(1/4) ≈ 0.841, so the factor is ≈ 1.189.
			factor = (float)(1.0 / Math.pow(ax * ax * ax * ax + ay * ay * ay * ay, 1.0 / exponent));
		}else{
			float[][] polygon = findPolygon(shape);
			if(polygon != null){
				double dx = Math.cos(angle);
				double dy = Math.sin(angle);
				// Intersect the ray from the center with each polygon edge.
				for(int index = 0; index < polygon.length; index++){
					float[] start = polygon[index];
					float[] end = polygon[(index + 1) % polygon.length];
					double edgeX = end[0] - start[0];
					double edgeY = end[1] - start[1];
					// Solves center + t·ray = start + u·edge by Cramer's rule; a det near 0 means
					// the ray is parallel to this edge. t is the distance to the unit polygon and
					// u the fraction along the edge, so for hex at angle 0 the factor is cos 30° ≈
					// 0.866.
					double det = dx * edgeY - dy * edgeX;
					if(Math.abs(det) < 1e-9){
						continue;
					}
					double t = (start[0] * edgeY - start[1] * edgeX) / det;
					double u = (start[0] * dy - start[1] * dx) / det;
					// The small tolerances on u let a ray that passes exactly through a vertex
					// count as a hit.
					if(t > 0 && u >= -1e-6 && u <= 1.000001){
						factor = (float) t;
						break;
					}
				}
			}
		}
		float scaled = factor * boundingRadius;
		return new float[]{ (float) Math.cos(angle) * scaled, (float) Math.sin(angle) * scaled };
	}

	/**
	 * Vertices lie on the unit circle starting at the top (-π/2) and step by equal angles,
	 * clockwise in y-down screen coordinates.
	 */
	public static float[][] regularPolygon(int sides){
		float[][] vertices = new float[sides][2];
		for(int index = 0; index < sides; index++){
			double angle = -Math.PI / 2.0 + index * Math.PI * 2.0 / sides;
			vertices[index][0] = (float) Math.cos(angle);
			vertices[index][1] = (float) Math.sin(angle);
		}
		return vertices;
	}

	/**
	 * Returns the shared static arrays themselves, so a caller writing into them changes the shape
	 * for every later call.
	 */
	public static float[][] findPolygon(String shape){
		if("octagon".equals(shape)){
			return octagonPoints;
		}
		if("hex".equals(shape)){
			return hexPoints;
		}
		if("star".equals(shape)){
			return starPoints;
		}
		return null;
	}

}
