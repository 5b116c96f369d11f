package com.vivo.unionsdk.open;

/** Stand-in for the vivo union SDK's order information. */
public class VivoPayInfo {
	private final String productName;
	private final String productDes;
	private final String productPrice;
	private final String vivoSignature;
	private final String appId;
	private final String transNo;
	private final String uid;

	public VivoPayInfo(String productName, String productDes, String productPrice, String vivoSignature,
			String appId, String transNo, String uid) {
		this.productName = productName;
		this.productDes = productDes;
		this.productPrice = productPrice;
		this.vivoSignature = vivoSignature;
		this.appId = appId;
		this.transNo = transNo;
		this.uid = uid;
	}

	public String getTransNo() {
		return transNo;
	}

	@Override
	public String toString() {
		return productName + "," + productDes + "," + productPrice + "," + vivoSignature + "," + appId + ","
				+ transNo + "," + uid;
	}

	public static class Builder {
		private String appId, productName, productDes, productPrice, uid;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setProductName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder setProductDes(String productDes) {
			this.productDes = productDes;
			return this;
		}

		public Builder setProductPrice(String productPrice) {
			this.productPrice = productPrice;
			return this;
		}

		public Builder setUid(String uid) {
			this.uid = uid;
			return this;
		}

		public VivoPayInfo build() {
			return new VivoPayInfo(productName, productDes, productPrice, null, appId, null, uid);
		}
	}
}
